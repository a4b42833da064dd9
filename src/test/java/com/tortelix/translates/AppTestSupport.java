/*
 * A base for Robolectric tests of the app. Before each test, it clears static singletons and flags
 * by reflection so nothing carries over, starts a BackendStandIn, and replaces the package's
 * signing certificate. After each test, it stops that backend and any canned server. Helpers sign
 * in a user, serve one fixed reply to every request while recording the request form, call private
 * methods, and drive the main looper while background replies arrive.
 */
package com.tortelix.translates;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tortelix.translates.activity.MainTabActivity;
import com.tortelix.translates.activity.TranslateActivity;
import com.tortelix.translates.bean.UserInfo;
import com.tortelix.translates.util.UiUtils;
import com.tortelix.translates.openudid.OpenUDIDManager;
import com.tortelix.translates.util.CountdownTimer;
import com.tortelix.translates.util.SpeechHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/**
 * What the tests and the start command share: the backend stand-in, the package's (non-release)
 * signature, the app's static state cleared between tests, and waiting for replies on the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected BackendStandIn backend;
    private HttpServer canned;
    /** The form the canned server last received. */
    protected volatile String lastRequest;

    @Before
    public void startBackend() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField throws
        // and the test fails before it starts.
        for (Class<?> c : new Class<?>[]{SpeechHelper.class, MainTabActivity.class, TranslateActivity.class, CountdownTimer.class}) {
            setStatic(c, "instance", null);
        }
        setStatic(TranslateActivity.class, "needRefresh", false);
        setStatic(OpenUDIDManager.class, "openUdid", null);
        // A new backend for every test; stopBackend stops it again.
        backend = BackendStandIn.start();
        signPackageWithDebugCertificate();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Only tests that called answerEveryRequestWith have a canned server; stop(0) closes it
        // without waiting for exchanges in progress.
        if (canned != null) canned.stop(0);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        // Lets private fields be written.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Signs the package with a debug certificate, as a device signs a build that isn't the release one. */
    public static void signPackageWithDebugCertificate() throws Exception {
        byte[] cert;
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/debug_cert.der")) {
            // Read from the test classpath resource debug_cert.der as raw DER bytes.
            cert = in.readAllBytes();
        }
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName);
        // Replaces the signatures in the shadow package manager's own PackageInfo, so later
        // lookups of this package's signatures return this certificate.
        info.signatures = new Signature[]{new Signature(cert)};
    }

    /** Saves a signed-in user, as sign-in does. */
    protected static void signIn(int userId) {
        UserInfo user = new UserInfo();
        user.setUserID(userId);
        user.setPhone("13800000000");
        UiUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    /** Points the app at a server that answers every request with body, for the error paths. */
    protected void answerEveryRequestWith(String body) throws Exception {
        // Port 0 lets the system pick a free port, and the loopback address keeps the server on
        // this machine.
        canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        canned.createContext("/", exchange -> {
            // The form is URL-decoded before it is stored, so tests can match plain key=value
            // text.
            lastRequest = java.net.URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the client receives a fixed-length body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        canned.start();
        System.setProperty("translates.server", "http://127.0.0.1:" + canned.getAddress().getPort() + "/");
    }

    /** Runs a private step of the app's own code, as a screen runs it. */
    public static Object call(Object target, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : target.getClass().getDeclaredMethods()) {
            // Matches only by name and argument count and takes the first declared method found.
            // Overloads with the same count are ambiguous, and inherited methods are not searched.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // An exception thrown by the method arrives wrapped in InvocationTargetException.
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // Ten seconds of wall-clock time; each round costs at least 20 ms of real sleep.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idleFor(20);
            // Checked after each round, so even a condition that already holds waits one 20 ms
            // round.
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for the app");
    }

    /** Lets replies arrive and runs the main looper, frames included, for that long. */
    public static void idleFor(long millis) {
        // Runs the tasks already due first, so work posted so far is processed before sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // A real sleep gives worker threads, such as HTTP calls, time to finish and post to
            // the main looper.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Advances the paused looper's clock by the same span, so delayed messages and frame
        // callbacks due in it run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
