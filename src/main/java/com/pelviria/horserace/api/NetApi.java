/*
 * Holds one eagerly created Retrofit client for the app's HTTP API and exposes each endpoint as an
 * RxJava Observable. At class load, the static initializer builds an OkHttpClient through
 * getOkHttpClient and passes it to the private constructor. The constructor wires Retrofit with
 * the Gson converter and the RxJava2 call adapter against Urls.BASE_URL, and keeps the generated
 * NetApiService. Each public method just forwards to that service, so a request runs only when the
 * returned Observable is subscribed.
 */
package com.pelviria.horserace.api;

import android.util.Log;

import com.pelviria.horserace.BuildConfig;
import com.pelviria.horserace.view.configuration.model.ConfigurationResult;
import com.pelviria.horserace.view.living.model.GetLivingDataResult;
import com.pelviria.horserace.view.main.model.MainParams;
import com.pelviria.horserace.view.main.model.MainResult;
import com.pelviria.horserace.view.systemupgrading.model.SystemUpgradingResult;

import io.reactivex.Observable;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetApi {
    /**
     * Must stay declared above INSTANCE: both are set in textual order during class
     * initialization, and getOkHttpClient logs with TAG while INSTANCE is being built.
     */
    private static final String TAG = NetApi.class.getSimpleName();

    private static final NetApi INSTANCE = new NetApi(getOkHttpClient());
    private NetApiService service;

    /**
     *    Retrofit 设置
     */
    private NetApi(OkHttpClient okHttpClient){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Urls.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        service = retrofit.create(NetApiService.class);
    }

    public static NetApi getInstance() {
        return INSTANCE;
    }

    /**
     *    OkHttpClient 设置
     */
    private static OkHttpClient getOkHttpClient(){//创建一个OkHttpClient并设置超时时间
        // Both branches use 8-second connect and read timeouts, the logging interceptor and retry
        // on connection failure; only the debug branch installs its own SSL socket factory.
        if (BuildConfig.DEBUG) {//判断是否是debug模式
            try {
                // 使用系统默认的证书校验
                final TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory load the platform's default trusted
                // certificates, so the debug client validates servers as the system does.
                trustManagerFactory.init((KeyStore) null);
                // Takes the first trust manager and casts it, which assumes the default factory
                // lists an X509TrustManager first.
                final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                final X509TrustManager[] trustManagers = new X509TrustManager[]{trustManager};
                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagers, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                return new OkHttpClient.Builder()
                        .connectTimeout(8, TimeUnit.SECONDS)
                        .readTimeout(8, TimeUnit.SECONDS)
                        .addInterceptor(new LogInterceptor())
                        .sslSocketFactory(sslSocketFactory, trustManager)
                        .retryOnConnectionFailure(true)
                        .build();
            } catch (Exception e) {
                // On any failure the error is logged and null is returned, and that null reaches
                // the Retrofit builder inside the static initializer.
                Log.e(TAG, "Error building OkHttpClient", e);
                return null;
            }
        } else {
            return new OkHttpClient.Builder()
                    .connectTimeout(8, TimeUnit.SECONDS)
                    .readTimeout(8, TimeUnit.SECONDS)
                    .addInterceptor(new LogInterceptor())
                    .retryOnConnectionFailure(true)
                    .build();
        }
    }

    public Observable<MainResult> getNew(){
        return service.getNew();
    }

    public Observable<SystemUpgradingResult> getNewUpdate(){
        return service.getNewUpdate();
    }

    /**
     * Sends the device code, version and IP from MainParams as query parameters of the
     * registration POST.
     */
    public Observable<MainResult> deviceRegistered(MainParams data){
        return service.deviceRegistered(data.getDeviceCode(),
                data.getVersion(), data.getIp());
    }

    public Observable<GetLivingDataResult> getLivingData(){
        return service.getLivingData();
    }

    public Observable<ConfigurationResult> getConfigByDevice(){
        return service.getConfigByDevice();
    }
}
