package com.pelviria.horserace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stub.StubBackend;

/**
 * The backend on port 8082 of this machine, where the hosts file points the app, answering each
 * path with the stand-in's data file unless a test sets another answer.
 */
public class Backend extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> answers = new LinkedHashMap<>();

    @Override
    protected void before() throws Throwable {
        answer("/horserace/auth/deviceRegistered/", StubBackend.json("deviceRegistered.json"));
        answer("/horserace/systemupgrade/getNew/", StubBackend.json("getNew.json"));
        answer("/horserace/device/getLiving", StubBackend.json("getLiving.json"));
        answer("/horserace/template/getByDevice/", StubBackend.json("getByDevice.json"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (Map.Entry<String, MockResponse> answer : answers.entrySet()) {
                    if (request.getPath().startsWith(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(8082);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public void answer(String path, String json) {
        answers.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * Runs the main looper on until the condition holds, while the app's other threads work.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
