/*
 * Adapts an RxJava Observer so subclasses receive failures as a ResponseException instead of a raw
 * Throwable. The subscribe, next and complete callbacks are empty no-ops that subclasses may
 * override. onError(Throwable) sorts the error by type, attaches an HTTP status or an ERROR code
 * plus a localized message from AppDevice's resources, and hands the result to the abstract
 * onError(ResponseException), the one method a subclass must implement.
 */
package com.pelviria.horserace.api;

import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.pelviria.horserace.R;
import com.pelviria.horserace.utils.AppDevice;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class MyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Receives every failure after onError(Throwable) has classified it; code and message are
     * already set when this runs.
     */
    abstract public void onError(ResponseException e);

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Log.d("jason", "MyObserver.onError()::" + e);
        ResponseException responseException;
        // Checks run in this order, so an HttpException is handled first and anything that matches
        // no branch ends as UNKNOWN (code 1000).
        if (e instanceof HttpException) {
            Log.d("jason", "HttpException::" + e);
            HttpException httpException = (HttpException) e;
            // For HTTP failures, code keeps the raw status, e.g. 404, rather than one of the ERROR
            // values.
            responseException = new ResponseException(e, httpException.code());
            // Every listed status falls through to default together with any unlisted one, so a
            // 401 and a 503 both get the same generic HTTP message.
            switch (httpException.code()) {
                case UNAUTHORIZED:
                case FORBIDDEN:
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    Log.d("jason", "default::" + e);
                    responseException.message = AppDevice.getInstance().getResources().getString(R.string.error_http_http);  //均视为网络错误
                    break;
            }
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            Log.d("jason", "PARSE_ERROR::" + e);
            responseException = new ResponseException(e, ERROR.PARSE_ERROR);
            responseException.message = AppDevice.getInstance().getResources().getString(R.string.error_http_json);   //均视为解析错误
        } else if (e instanceof ConnectException) {
            Log.d("jason", "NETWORD_ERROR::" + e);
            // ConnectException and SocketTimeoutException are checked separately, so a refused
            // connection gets code 1002 while a timed-out socket gets 1006 with its own message.
            responseException = new ResponseException(e, ERROR.NETWORK_ERROR);
            responseException.message = AppDevice.getInstance().getResources().getString(R.string.error_http_newwork);   //均视为网络错误
        } else if (e instanceof SocketTimeoutException) {
            Log.d("jason", "TIME_OUT::" + e);
            responseException = new ResponseException(e, ERROR.TIME_OUT);
            responseException.message = AppDevice.getInstance().getResources().getString(R.string.error_http_time_out);   //均视为网络错误
        } else {
            Log.d("jason", "UNKNOWN::" + e);
            responseException = new ResponseException(e, ERROR.UNKNOWN);
            responseException.message = AppDevice.getInstance().getResources().getString(R.string.error_http_unknown);
        }
        // Dispatches to the subclass; the Throwable overload itself never rethrows.
        onError(responseException);
    }

    /*
     * 约定异常
     */

    public static class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1005;

        /**
         * 连接超时
         */
        public static final int TIME_OUT = 1006;

        /**
         * 服务器状态错误码 （与服务器约定code）
         */
        private static final int UNAUTHORIZED = 401; //未认证
        private static final int UNFINDSOURCE = 404; //找不到资源
        private static final int UNREQUEST = 403; //无法执行请求
        private static final int SEVERERROR = 500; //服务器内部错误
    }

    /*
     *    http 请求错误码
     */
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    /**
     * The switch cases above resolve to these outer constants, not to ERROR's private fields of
     * the same name.
     */
    private static final int UNAUTHORIZED = 401;     //未认证
    /**
     * Carries the classified failure: the cause is the original Throwable and code is an HTTP
     * status or an ERROR value. message is filled in by onError after construction and stays null
     * if the exception is built elsewhere. Because super(throwable) sets the inherited detail
     * message from the cause, getMessage() returns the cause's text, not this field.
     */
    public static class ResponseException extends Exception {
        public int code;
        public String message;

        public ResponseException(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }
    }
}
