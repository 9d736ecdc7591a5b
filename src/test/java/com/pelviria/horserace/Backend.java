/*
 * JUnit rules that start local servers for the app on fixed ports. Backend serves HTTP answers
 * chosen by path prefix. Backend.Socket accepts a WebSocket, records each text frame the app sends
 * and lets a test push frames back. Each server starts in before and is shut down in after.
 * waitFor lets a test block until something the app does asynchronously has happened, draining the
 * Robolectric main looper while it waits.
 */
package com.pelviria.horserace;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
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
    /**
     * Kept in insertion order and searched in that order, so the first matching prefix wins;
     * calling answer on an existing path replaces its body but keeps its place.
     */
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
                    // "/horserace/device/getLiving?id=3" matches the getLiving prefix; a query
                    // string doesn't prevent a match.
                    if (request.getPath().startsWith(answer.getKey())) {
                        return answer.getValue();
                    }
                }
                // Paths with no answer get 404.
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
        // The same MockResponse object is served to every request on that path.
        answers.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    /**
     * The WebSocket on port 9688: what the app sends, and a way to push frames to it.
     */
    public static class Socket extends ExternalResource {
        public final MockWebServer server = new MockWebServer();
        /**
         * Frames arrive on the server's threads while the test reads, hence a copy-on-write list
         * that tolerates reads during writes.
         */
        public final List<String> received = new CopyOnWriteArrayList<>();
        /**
         * Set when the app's connection opens, and push needs it set; volatile makes the server
         * thread's write visible to the test thread.
         */
        public volatile WebSocket client;

        @Override
        protected void before() throws Throwable {
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Every request is upgraded, whatever its path.
                    return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            client = webSocket;
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            received.add(text);
                        }
                    });
                }
            });
            server.start(9688);
        }

        @Override
        protected void after() {
            try {
                server.shutdown();
            } catch (Exception ignored) {
            }
        }

        /**
         * Pushes a frame with the code and its data, as the backend wraps a command.
         */
        public void push(int uri, int code, String data) {
            // The body is itself JSON, placed in the frame as a quoted string, and data is
            // inserted as raw JSON: push(476, 0, "{}") sends
            // {"uri":476,"body":"{\"code\":0,\"data\":{}}"}.
            String body = "{\"code\":" + code + ",\"data\":" + data + "}";
            client.send("{\"uri\":" + uri + ",\"body\":" + JSONObject.quote(body) + "}");
        }
    }

    /**
     * Runs the main looper on until the condition holds, while the app's other threads work.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 15 seconds of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // idle runs the tasks already due without moving the looper's clock; the 10 ms sleep
            // lets the app's other threads post work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
