/*
 * Keeps the server base address and the endpoint paths; the paths are relative and are appended to
 * BASE_URL, whose trailing slash Retrofit requires.
 */
package com.pelviria.horserace.api;

public class Urls {
    public static final String BASE_URL = "http://api.stablefeed.example:8082/";

    static final String GET_NEW = "horserace/systemupgrade/getNew/";

    static final String GET_NEW_UPDATE = "horserace/systemupgrade/getNew/";

    static final String POST_DEVICE_REGISTERED = "horserace/auth/deviceRegistered/";

    static final String GET_LIVING = "horserace/device/getLiving";

    static final String GET_CONFIG_BY_DEVICE = "horserace/template/getByDevice/";

}
