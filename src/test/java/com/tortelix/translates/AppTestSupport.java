package com.tortelix.translates;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start command share: the package's (non-release) signature, and waiting
 * for the backend stand-in's replies on the main looper.
 */
public final class AppTestSupport {

    /** Signs the package with a debug certificate, as a device signs a build that isn't the release one. */
    public static void signPackageWithDebugCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] cert;
        try (InputStream in = AppTestSupport.class.getResourceAsStream("/debug_cert.der")) {
            cert = in.readAllBytes();
        }
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature(cert)};
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for the app");
    }
}
