/*
 * Tests the upgrade flow that a pushed socket message starts. Before each test an HTTPS
 * MockWebServer is set up on 8443 with a new certificate for the host in the pushed URL, and
 * HttpsURLConnection is made to trust that certificate. External storage is marked mounted,
 * MainActivity is launched, and setup waits until the socket rule has a client. A different
 * version should be downloaded into the files directory and handed to the installer; the app's own
 * version should fetch nothing.
 */
package com.pelviria.horserace.view.main;

import static com.pelviria.horserace.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.pelviria.horserace.Backend;
import com.pelviria.horserace.view.main.view.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    @Rule
    public final Backend backend = new Backend();
    @Rule
    public final Backend.Socket socket = new Backend.Socket();

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer files = new MockWebServer();

    @Before
    public void serveOverHttps() throws Exception {
        // The subject alternative name matches the host in the file URL sent by pushUpgrade.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("api.stablefeed.example").build();
        files.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // The port must be 8443, because that is the port written in the pushed URL.
        files.start(8443);
        // Sets the process-wide default, so every HttpsURLConnection created after this trusts
        // this test certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class).setup();
        // A push can only reach the app once its socket has connected.
        waitFor(() -> socket.client != null);
    }

    @After
    public void stop() throws Exception {
        // Frees port 8443 so the next test can start its server there again.
        files.shutdown();
    }

    private void pushUpgrade(String version) {
        socket.push(0, 40003, "{\"version\":\"" + version + "\",\"filePath\":\"https://api.stablefeed.example:8443/horserace.apk\"}");
    }

    private Intent install() {
        // Drains the started activities, skipping the others (such as screens opened during
        // startup), until an ACTION_VIEW intent turns up. Returns null if the queue runs out
        // first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void anotherVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        files.enqueue(new MockResponse().setBody("apk bytes"));
        pushUpgrade("9.0");
        // A one-element array lets the lambda store the intent it finds, since captured locals
        // must be effectively final.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = install()) != null);
        assertEquals("content://com.pelviria.horserace.fileProvider/download/HorseRace", intent[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", intent[0].getType());
        assertTrue((intent[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app.getFilesDir(), "HorseRace");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void aFailedDownloadSaysSoAndTheSameVersionDoesNothing() throws Exception {
        // Pushing "8.0" must not download anything. One request in total proves that only the
        // "9.0" push fetched the file, and its 404 leads to the "Update failed" toast.
        pushUpgrade("8.0");
        files.enqueue(new MockResponse().setResponseCode(404));
        pushUpgrade("9.0");
        waitFor(() -> "Update failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, files.getRequestCount());
    }
}
