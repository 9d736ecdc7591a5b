/*
 * Declares the Retrofit endpoints, each returning an RxJava Observable whose JSON reply Gson maps
 * onto the given result type; paths come from Urls and resolve against its BASE_URL.
 */
package com.pelviria.horserace.api;

import com.pelviria.horserace.view.configuration.model.ConfigurationResult;
import com.pelviria.horserace.view.living.model.GetLivingDataResult;
import com.pelviria.horserace.view.main.model.MainResult;
import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface NetApiService {
    @GET(Urls.GET_NEW)
    Observable<MainResult> getNew();

    /**
     * Uses the same path as getNew, so the same reply is mapped onto SystemUpgradingResult instead
     * of MainResult.
     */
    @GET(Urls.GET_NEW_UPDATE)
    Observable<SystemUpgradingResult> getNewUpdate();

    /**
     * The three values travel as URL query parameters although the method is POST, so the request
     * carries no body.
     */
    @POST(Urls.POST_DEVICE_REGISTERED)
    Observable<MainResult> deviceRegistered(@Query("deviceCode") String deviceCode,
                                            @Query("version") String version,
                                            @Query("ip") String ip);

    @GET(Urls.GET_LIVING)
    Observable<GetLivingDataResult> getLivingData();

    @GET(Urls.GET_CONFIG_BY_DEVICE)
    Observable<ConfigurationResult> getConfigByDevice();

}
