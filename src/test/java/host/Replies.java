/*
 * For the job tests: starts the backend replacement server, points the app at it, and runs the main
 * looper (its clock moving) until what a test waits for has come.
 */
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Replies {

    private Replies() {
    }

    public static void startServer() throws Exception {
        System.setProperty("xxza.base.url", backend.BackendServer.start());
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
