/*
 * Stand-in for the backend that commands the TV boxes, which is not rebuilt here. It runs on
 * this machine on okhttp's MockWebServer:
 * - 8082: the app's HTTP requests, each answered with the JSON file of its endpoint in data/,
 *   read again on every request so that the files can be edited while it runs; a date written
 *   as "now+N" (minutes) is sent as that time. POST /push sends its body as one text frame to
 *   every connected WebSocket, its "now+N" dates (quoted or, inside the body's text, escaped)
 *   sent as times too.
 * - 9688: the WebSocket on /websocket.
 * - 8443: https, serving the upgrade's APK file with a certificate made at start; its trust
 *   store is written to target/stub-trust.p12 (password "stub") for the app's run.
 */
package stub;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public class StubBackend {
    private static final String DATA = "stubs/backend/data/";
    private static final List<WebSocket> sockets = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        MockWebServer http = new MockWebServer();
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                System.out.println(request.getMethod() + " " + path);
                if (path.startsWith("/push")) {
                    String frame = dates(request.getBody().readUtf8());
                    sockets.forEach(socket -> socket.send(frame));
                    return new MockResponse().setBody("sent to " + sockets.size() + " client(s)\n");
                }
                String[][] routes = {{"/horserace/auth/deviceRegistered/", "deviceRegistered.json"},
                        {"/horserace/systemupgrade/getNew/", "getNew.json"},
                        {"/horserace/device/getLiving", "getLiving.json"},
                        {"/horserace/template/getByDevice/", "getByDevice.json"}};
                for (String[] route : routes) {
                    if (path.startsWith(route[0])) {
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json(route[1]));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        http.start(8082);

        MockWebServer ws = new MockWebServer();
        ws.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        sockets.add(webSocket);
                        System.out.println("WebSocket connected");
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        System.out.println("WebSocket received " + text);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        sockets.remove(webSocket);
                        webSocket.close(code, reason);
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        sockets.remove(webSocket);
                    }
                });
            }
        });
        ws.start(9688);

        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.stablefeed.example").build();
        MockWebServer https = new MockWebServer();
        https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        https.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                System.out.println("GET https " + request.getPath());
                try {
                    return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("target/resources.ap_"))));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        https.start(8443);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stub", certificate.certificate());
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/stub-trust.p12")) {
            trust.store(out, "stub".toCharArray());
        }
        System.out.println("Stand-in backend: http 8082, ws 9688, https 8443");
    }

    public static String json(String name) {
        try {
            return dates(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dates(String text) {
        Matcher matcher = Pattern.compile("(\\\\?\")now\\+(\\d+)\\1").matcher(text);
        StringBuffer out = new StringBuffer();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        while (matcher.find()) {
            long at = System.currentTimeMillis() + Long.parseLong(matcher.group(2)) * 60000L;
            matcher.appendReplacement(out, Matcher.quoteReplacement(matcher.group(1) + format.format(new Date(at)) + matcher.group(1)));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
