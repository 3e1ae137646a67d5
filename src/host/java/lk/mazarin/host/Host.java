package lk.mazarin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowDialog;

/** What the app's host does between a person's steps. */
public class Host {

    /** the settings that a device has and the app reads */
    public static void deviceSettings(Context context) {
        // 60000 ms is a one-minute screen timeout, written so that the app finds the setting when
        // it reads it.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    /** waits until the AsyncTasks on their background threads are done and the main looper has run what they posted */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // One idle is not enough, because a finished task posts to the main looper and its
        // callbacks may start more tasks. Three quiet checks in a row, 10 ms apart, count as
        // settled, and any busy check starts the count again.
        for (int quiet = 0; quiet < 3; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /** types the text a key at a time, as a person does */
    public static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            // A field with no selection reports -1, so the character goes at the end. Otherwise it
            // goes at the cursor, as a key press would.
            int at = field.getSelectionEnd() < 0 ? field.length() : field.getSelectionEnd();
            field.getText().insert(at, String.valueOf(c));
        }
    }

    /** taps a date field and picks the date, written YYYY-MM-DD, in the date picker that shows */
    public static void pickDate(EditText field, String date) throws InterruptedException {
        String[] day = date.split("-");
        // Only the touch down is sent, and it opens the picker. The settle lets the dialog show
        // before it is fetched.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, so "-01-" becomes month 0.
        picker.updateDate(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
