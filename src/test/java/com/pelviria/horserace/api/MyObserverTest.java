/*
 * Checks how MyObserver turns a failure into a ResponseException with an error code and message,
 * by catching what it passes to its onError(ResponseException) overload.
 */
package com.pelviria.horserace.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class MyObserverTest {

    /**
     * The one-element array lets the anonymous observer hand its result out; null comes back if
     * the overload is never called.
     */
    private static MyObserver.ResponseException map(Throwable error) {
        MyObserver.ResponseException[] out = new MyObserver.ResponseException[1];
        new MyObserver<Object>() {
            @Override
            public void onError(ResponseException e) {
                out[0] = e;
            }
        }.onError(error);
        return out[0];
    }

    @Test
    public void errorsMapToCodesAndMessages() {
        // For an HTTP error the status, here 503, becomes the code, with a fixed message.
        MyObserver.ResponseException http = map(new HttpException(Response.error(503, ResponseBody.create(MediaType.get("text/plain"), ""))));
        assertEquals(503, http.code);
        assertEquals("Network error", http.message);
        // Parse, connection and timeout failures each map to their own ERROR constant; any other
        // exception becomes UNKNOWN.
        assertEquals(MyObserver.ERROR.PARSE_ERROR, map(new JsonParseException("bad")).code);
        MyObserver.ResponseException network = map(new ConnectException());
        assertEquals(MyObserver.ERROR.NETWORK_ERROR, network.code);
        assertEquals("No connection to the server", network.message);
        assertEquals(MyObserver.ERROR.TIME_OUT, map(new SocketTimeoutException()).code);
        MyObserver.ResponseException unknown = map(new IllegalStateException());
        assertEquals(MyObserver.ERROR.UNKNOWN, unknown.code);
        assertEquals("Unknown error", unknown.message);
    }
}
