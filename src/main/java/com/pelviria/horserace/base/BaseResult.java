package com.pelviria.horserace.base;

/**
 * The backend's answer: a status code (200 for success), a message and the data.
 */
public class BaseResult<D> {
    private int statusCode;
    private String msg;
    private D data;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMsg() {
        return msg;
    }

    public D getData() {
        return data;
    }
}
