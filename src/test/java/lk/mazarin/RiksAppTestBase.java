/*
 * Before each test, makes sure the web services run and resets static fields of RiksApp,
 * MainTabActivity, MerchantListActivity and CheckBalanceWidgetProvider; after each test, it
 * cancels the voucher timer. startApp builds and settles MainTabActivity and sets tabs, which
 * tabLabels, screen, showTab and logIn read, so those must follow it. The input helpers act as a
 * user does, and each settles afterwards so that assertions see the finished result.
 */
package lk.mazarin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.activity.nfc.MerchantListActivity;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.WebServices;

/** Starts the app against the web services' stand-in, with the app's static state as at a new start. */
@RunWith(RobolectricTestRunner.class)
public abstract class RiksAppTestBase {

    /**
     * Null until startApp runs.
     */
    protected MainTabActivity tabs;

    @Before
    public void startStandIn() throws Exception {
        WebServices.ensureRunning();
        // These three fields are private, so they are reset by reflection; the rest are assigned
        // directly.
        ReflectionHelpers.setStaticField(RiksApp.class, "theSharedPreferences", null);
        ReflectionHelpers.setStaticField(RiksApp.class, "theMerchantList", new ArrayList<>());
        ReflectionHelpers.setStaticField(RiksApp.class, "loggedInUserName", null);
        RiksApp.ALL_CARDS = null;
        RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = null;
        RiksApp.qrRests = null;
        RiksApp.nfcVoucher = null;
        RiksApp.nfcSchedulerCardID = null;
        RiksApp.nfcSchedulerSelectedRestID = null;
        RiksApp.spinnerSelectedCardDTO = null;
        RiksApp.onNFCuseScreen = false;
        MainTabActivity.atNFCSettings = false;
        MainTabActivity.nfcPushCompleted = false;
        // Static fields outlive a single test in the same JVM, so the ones of other classes are
        // reset here as well.
        MerchantListActivity.currentMerchantDisplayFragmentId = MerchantListActivity.CARD_LIST_BREAKDOWN_FRAGMENT;
        CheckBalanceWidgetProvider.bal = "Refresh";
        CheckBalanceWidgetProvider.cardId = "";
    }

    /** the phone's NFC: present or not, and turned on or not */
    protected static void nfcPhone(boolean present, boolean enabled) {
        // The enabled flag applies only when NFC is present; with present false it is ignored.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, present);
        if (present) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
        }
    }

    /** the app's static state as after the process was killed; the saved preferences stay */
    protected void newProcess() throws Exception {
        // Cancels the timer first, so that a voucher task scheduled under the old state cannot
        // fire into the reset one; shared preferences are left as they are.
        stopVoucherTimer();
        startStandIn();
    }

    @After
    public void stopVoucherTimer() {
        // Null-checked because a test may never start a voucher; clearing it lets newProcess and
        // the after-test hook both call this.
        if (RiksApp.voucherTimer != null) {
            RiksApp.voucherTimer.cancel();
            RiksApp.voucherTimer = null;
        }
    }

    /**
     * Device settings are written before the activity is built, so launch already sees them;
     * setup() runs create through resume and visible.
     */
    protected MainTabActivity startApp() throws InterruptedException {
        Host.deviceSettings(RuntimeEnvironment.getApplication());
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Host.settle();
        return tabs;
    }

    protected List<String> tabLabels() {
        // Reads each indicator's android.R.id.title text; an indicator without that view throws
        // NullPointerException.
        TabWidget widget = tabs.tabHost.getTabWidget();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            labels.add(((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
        }
        return labels;
    }

    /** the activity of the shown tab */
    protected Activity screen() {
        return tabs.getCurrentActivity();
    }

    protected void showTab(int tab) throws InterruptedException {
        tabs.tabHost.setCurrentTab(tab);
        Host.settle();
    }

    protected static void click(Activity screen, int viewId) throws InterruptedException {
        screen.findViewById(viewId).performClick();
        Host.settle();
    }

    protected static void settle() throws InterruptedException {
        Host.settle();
    }

    /** logs in on the login screen of the shown tab */
    protected void logIn(String personalNumber, String password, boolean rememberMe) throws InterruptedException {
        // Takes the login screen from the shown tab, so the tab with the login form must already
        // be showing.
        Activity login = screen();
        Host.type((EditText) login.findViewById(R.id.login_username), personalNumber);
        Host.type((EditText) login.findViewById(R.id.login_password), password);
        if (rememberMe) {
            // performClick toggles the box, so this expects it to start unticked.
            login.findViewById(R.id.login_remember_check_box).performClick();
        }
        click(login, R.id.login_button);
    }

    /** taps a view with a finger */
    protected static void tap(View view) throws InterruptedException {
        // Aims at the view's centre, so the view must already be laid out with a size; a down at 0
        // ms and an up at 10 ms make a short tap, not a long press.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    /** taps an item of a list */
    protected static void tapItem(ListView list, int position) throws InterruptedException {
        // getChildAt counts from the first visible row, so the view matches the position only
        // while the list is scrolled to the top; past the laid-out rows it is null, and the null
        // is passed on.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Host.settle();
    }

    /** picks an item of a spinner */
    protected static void pick(Spinner spinner, int position) throws InterruptedException {
        // settle lets the selection's listener and any work it starts run before the test checks
        // the result.
        spinner.setSelection(position);
        Host.settle();
    }

    /** the rows of a list of label_one, label_two */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item must be a Map: {label_one=Lunch, label_two=45.00} gives "Lunch: 45.00", a
            // row without label_two gives label_one alone, and a missing label_one prints as
            // "null".
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            rows.add(row.get("label_one") + (row.containsKey("label_two") ? ": " + row.get("label_two") : ""));
        }
        return rows;
    }
}
