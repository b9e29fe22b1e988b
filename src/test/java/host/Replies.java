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
        //a Butter Knife click turns clicks off until the main looper runs the task that turns them on again;
        //an earlier test's looper was dropped with that task
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        //the file provider keeps the folders of the first test that used it, each test has its own
        java.lang.reflect.Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** a reply is on its way: the server is answering, or the app's Retrofit calls have not reached it yet */
    public static boolean busy() {
        try {
            java.lang.reflect.Field field = com.za.xxza.util.Retrofit.Util_Retrofit.class.getDeclaredField("retrofit");
            field.setAccessible(true);
            retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(com.za.xxza.util.Retrofit.Util_Retrofit.getInstance());
            return backend.BackendServer.busy() || ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
