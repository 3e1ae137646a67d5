package lk.mazarin.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.ThreadPoolExecutor;

/** What the app's host does between a person's steps. */
public class Host {

    /** the settings that a device has and the app reads */
    public static void deviceSettings(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    /** waits until the AsyncTasks on their background threads are done and the main looper has run what they posted */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
        }
    }
}
