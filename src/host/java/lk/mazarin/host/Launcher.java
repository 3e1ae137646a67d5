/*
 * Runs as a JUnit test so that the Robolectric runner supplies the Android environment: main runs
 * the single test start, which turns NFC on, launches the package's launch activity and then
 * dispatches one step per input line to take. After every step, Host.settle drains background
 * tasks and posted work before show reports the result. The tabActivity field is set once in
 * start, and take, id and show all read it, so none of them may run before the launch.
 */
package lk.mazarin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import lk.mazarin.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServices;

/**
 * Starts the Riks app as Android does, on Robolectric, against the web services' stand-in: prints the
 * tabs and the texts on the shown tab, and writes a screenshot to target/screen.png. Then it takes a
 * person's steps from the standard input, one a line, showing the screen after each:
 * tab N | type VIEW_ID TEXT | click VIEW_ID | item VIEW_ID POSITION | date VIEW_ID YYYY-MM-DD | menu ITEM_ID
 * | dialog positive|neutral|negative
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Set by start before any step is read; every lookup of screens, ids and the tab host goes
     * through it.
     */
    private MainTabActivity tabActivity;

    /**
     * JUnitCore runs the test class, so the runner's Android setup happens before start; each
     * failure's trace goes to standard error, and the exit status is 1 unless every test passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        WebServices.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        Host.deviceSettings(app);
        // the phone has NFC, turned on
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The activity class comes from the package's launch intent rather than being named, and
        // the cast below then requires it to be a MainTabActivity, or a ClassCastException ends
        // the run.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible; settle
        // then lets the work it started finish before the first report.
        tabActivity = (MainTabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        Host.settle();
        show();
        BufferedReader steps = new BufferedReader(new InputStreamReader(System.in));
        // Reads until the end of input; blank lines are skipped and not echoed.
        for (String step = steps.readLine(); step != null; step = steps.readLine()) {
            if (!step.isBlank()) {
                System.out.println("> " + step);
                // A split limit of 3 keeps spaces in the last word, so "type login_username a b"
                // gives ["type", "login_username", "a b"].
                take(step.trim().split(" ", 3));
                Host.settle();
                show();
            }
        }
    }

    /**
     * The screen is fetched again for each step because tab steps change which activity is shown;
     * a missing word, such as "click" alone, throws ArrayIndexOutOfBoundsException, and a bad
     * number throws NumberFormatException, ending the run.
     */
    private void take(String[] step) throws InterruptedException {
        Activity screen = tabActivity.getCurrentActivity();
        switch (step[0]) {
            case "tab":
                tabActivity.tabHost.setCurrentTab(Integer.parseInt(step[1]));
                break;
            case "type":
                Host.type((EditText) find(screen, step[1]), step[2]);
                break;
            case "click":
                find(screen, step[1]).performClick();
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(screen, step[1]);
                int position = Integer.parseInt(step[2]);
                // performItemClick returns false when the view has no item click listener, such as
                // a view that only reacts to selection, so the step then selects the position
                // instead.
                if (!list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position))) {
                    list.setSelection(position);
                }
                break;
            case "date":
                Host.pickDate((EditText) find(screen, step[1]), step[2]);
                break;
            case "menu":
                // Menu items are named the same way as views, including the "android:" prefix.
                shadowOf(screen).clickMenuItem(id(step[1]));
                break;
            case "dialog":
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // Any word other than positive or negative, including a misspelling, presses the
                // neutral button.
                dialog.getButton(step[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : step[1].equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
                break;
            default:
                System.out.println("unknown step: " + step[0]);
        }
    }

    /**
     * Throws with the id name so that a mistyped step reports which view it wanted, rather than
     * failing later on a null.
     */
    private View find(Activity screen, String idName) {
        View view = screen.findViewById(id(idName));
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    /**
     * For names starting with "android:", the 8 characters of that prefix are dropped and the rest
     * is looked up among the platform ids, so "android:list" looks up "list"; other names are
     * looked up in the app's package. An unknown name yields 0.
     */
    private int id(String idName) {
        if (idName.startsWith("android:")) {
            return tabActivity.getResources().getIdentifier(idName.substring(8), "id", "android");
        }
        return tabActivity.getResources().getIdentifier(idName, "id", tabActivity.getPackageName());
    }

    /**
     * Prints the tab labels with the current one in brackets, then the visible texts of the shown
     * screen.
     */
    private void show() throws Exception {
        TabHost tabHost = tabActivity.tabHost;
        TabWidget tabs = tabHost.getTabWidget();
        StringBuilder line = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String label = ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString();
            line.append(i == tabHost.getCurrentTab() ? " [" + label + "]" : " " + label);
        }
        System.out.println(line);
        Activity screen = tabActivity.getCurrentActivity();
        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        printTexts(screen.getWindow().getDecorView(), "  ");
        // The isShowing check keeps a dialog that was already closed from being reported again
        // after later steps.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // printed once.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started: " + started);
        }
        // The latest toast is not cleared here, so it is printed after every later step until
        // another toast replaces it.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }

        // Draws the whole tab activity's window, so the tab bar appears along with the tab's
        // content; the NATIVE graphics mode gives real pixels. The file is overwritten on each
        // step, and the target directory must already exist.
        View window = tabActivity.getWindow().getDecorView();
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, along with all its
     * children; every child keeps the same indent, so the output is flat.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Only positive ids get a name prefix, so a view without an id prints its text alone.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            // An empty field prints its hint in parentheses; an empty field without a hint prints
            // nothing.
            if (text.length() > 0) {
                System.out.println(indent + id + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + id + "(" + text.getHint() + ")");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
