/*
 * Tests the pay-for-meal voucher settings screen and the scheduler it drives. Each test logs in on
 * tab 2, and most save settings through saveSettings, which taps the controls as a person would.
 * They then check the shared preferences, the alarms in the shadow AlarmManager, or what
 * NFCSchedulerService does when runScheduler starts it from the first alarm's intent. Vouchers are
 * checked against standin.WebServices.vouchers, which maps each code handed out to
 * "card@restaurant". TODAY's day button starts out on, so tapping it turns today off; saving and
 * running the scheduler then gives no voucher.
 */
package lk.mazarin.fragment.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.model.NfcSchedulerUiModel;
import lk.mazarin.service.NFCSchedulerService;
import lk.mazarin.ws.model.BasicRestaurantDTO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.WebServices;

public class NFCSettingsFragmentTest extends RiksAppTestBase {

    /**
     * Calendar day numbers run from SUNDAY = 1 to SATURDAY = 7; the value is read once, when the
     * class loads.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

    private Activity loggedInOnPayForMeal() throws Exception {
        // Common start of every test; the activity returned is the one the settings menu, day
        // buttons and alarms are read from.
        nfcPhone(true, true);
        startApp();
        showTab(2);
        logIn("198001011234", "lunch1", false);
        return screen();
    }

    private ToggleButton dayButton(Activity screen, int day) {
        // The toggle ids are not fixed per day here: NfcSchedulerUiModel, built on the NFC_frame
        // view, maps a Calendar day number to one, so this works only once that frame is on
        // screen.
        return (ToggleButton) screen.findViewById(new NfcSchedulerUiModel(screen.findViewById(R.id.NFC_frame)).getResourceIdForWeekdayToggle(day));
    }

    /** opens the voucher settings from the menu, sets them as a person does and saves them; the time and
     * restaurant are set unless the restaurant is -1 */
    private void saveSettings(Activity screen, boolean toggleScheduler, int[] toggledDays, int restaurant) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.nfc_settings_item);
        settle();
        if (toggleScheduler) {
            // A tap flips the check box, so a second save with toggleScheduler true turns the
            // scheduler off again.
            tap(screen.findViewById(R.id.nfc_settings_check_box));
        }
        for (int day : toggledDays) {
            // Each listed day is flipped, not set: a day already on, such as TODAY, goes off.
            tap(dayButton(screen, day));
        }
        // With -1 the time and restaurant are left as the screen already has them.
        if (restaurant >= 0) {
            tap(screen.findViewById(R.id.nfc_settings_generated_time));
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // 23:59 is the last minute of the day; it is stored as "23 : 59".
            time.updateTime(23, 59);
            time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            // restaurant is a position in the spinner: the first test finds position 1 stored as
            // nfcRstId 1, and position 2 gives vouchers for restaurant id 103.
            pick((Spinner) screen.findViewById(R.id.nfc_settings_restaurant_spinner), restaurant);
        }
        click(screen, R.id.nfc_settings_save_button);
    }

    private List<ScheduledAlarm> alarms(Activity screen) {
        return shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** the scheduler's alarm goes off; the service stops itself after its one-shot work */
    private void runScheduler(Activity screen) throws Exception {
        // Only the first scheduled alarm is run, by starting the service with the intent saved in
        // its PendingIntent instead of waiting for it to fire.
        Intent started = shadowOf(alarms(screen).get(0).operation).getSavedIntent();
        NFCSchedulerService service = Robolectric.buildService(NFCSchedulerService.class, started).create().startCommand(0, 1).get();
        settle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void savingTheSchedulerOnStoresTheSettingsAndSetsTheDailyAlarmAndOffCancelsIt() throws Exception {
        Activity screen = loggedInOnPayForMeal();
        // The day after today, with Saturday wrapping to Sunday: 7 % 7 + 1 = 1, while Tuesday (3)
        // gives 3 % 7 + 1 = 4.
        int otherDay = TODAY % 7 + 1;

        saveSettings(screen, true, new int[] {otherDay}, 1);

        assertEquals(screen.getString(R.string.nfc_voucher_settings_saved), ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = RiksApp.getTheSharedPreferences();
        assertTrue(saved.getBoolean("nfcIsSchedChecked", false));
        assertEquals("23 : 59", saved.getString("nfcStartTime", null));
        assertEquals(1, saved.getInt("nfcRstId", -1));
        // Keys are indexed by Calendar day minus one, Sunday first; only today (on without a tap)
        // and otherDay must be stored as on.
        String[] dayKeys = {"nfcSchedSun", "nfcSchedMon", "nfcSchedTue", "nfcSchedWed", "nfcSchedThu", "nfcSchedFri", "nfcSchedSat"};
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            assertEquals(dayKeys[day - 1], day == TODAY || day == otherDay, saved.getBoolean(dayKeys[day - 1], false));
        }
        ScheduledAlarm alarm = alarms(screen).get(0);
        // RTC means the trigger time is wall-clock time and the alarm does not wake the device.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Only the hour and minute are checked, in the default time zone, so the test does not
        // depend on which day the first trigger falls.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(59, at.get(Calendar.MINUTE));
        assertEquals(NFCSchedulerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The check box is tapped again with no days or restaurant changed, so this save only
        // turns the scheduler off.
        saveSettings(screen, true, new int[0], -1);

        assertFalse(saved.getBoolean("nfcIsSchedChecked", true));
        assertTrue(alarms(screen).isEmpty());
    }

    @Test
    public void withOneRestaurantTheSettingsShowItAsTheSelectedOne() throws Exception {
        Activity screen = loggedInOnPayForMeal();
        // Removes the merchants at positions 1 and 2 from the app's shared list before the
        // settings open, so the first one, id 101, is left in front.
        RiksApp.getTheMerchantList().subList(1, 3).clear();

        shadowOf(screen).clickMenuItem(R.id.nfc_settings_item);
        settle();

        Spinner restaurants = (Spinner) screen.findViewById(R.id.nfc_settings_restaurant_spinner);
        assertEquals(Long.valueOf(101), ((BasicRestaurantDTO) restaurants.getSelectedItem()).getId());
        // With a single restaurant, the spinner's closed view is marked selected and its drop-down
        // row gets a transparent background.
        assertTrue(restaurants.getAdapter().getView(0, null, restaurants).isSelected());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) restaurants.getAdapter().getDropDownView(0, null, restaurants).getBackground()).getColor());
    }

    @Test
    public void leavingTheSettingsWhileAnEarlierSaveStillRunsSavesThemToo() throws Exception {
        Activity screen = loggedInOnPayForMeal();
        // An earlier save is faked: a handler's private AsyncTask status, the field behind
        // getStatus(), is forced to RUNNING, and the handler is set as the shared static instance.
        NfcSchedulerValuesHandler earlierSave = new NfcSchedulerValuesHandler();
        ReflectionHelpers.setField(earlierSave, "mStatus", AsyncTask.Status.RUNNING);
        NfcSchedulerValuesHandler.nfcSchedulerValuesHandler = earlierSave;

        saveSettings(screen, true, new int[0], 2);

        assertTrue(RiksApp.getTheSharedPreferences().getBoolean("nfcIsSchedChecked", false));
        // The save still reaches the preferences and schedules exactly one alarm.
        assertEquals(1, alarms(screen).size());
    }

    @Test
    public void theSchedulerMakesAVoucherOnAChosenDayBeforeTheTime() throws Exception {
        Activity screen = loggedInOnPayForMeal();
        // No day is tapped, so today is the only chosen day, and the time is 23:59 with restaurant
        // position 2.
        saveSettings(screen, true, new int[0], 2);

        runScheduler(screen);

        assertEquals(screen.getString(R.string.nfc_voucher_created), ShadowToast.getTextOfLatestToast());
        assertEquals(103, RiksApp.nfcVoucher.getRestId());
        assertEquals("12345678@103", WebServices.vouchers.get(RiksApp.nfcVoucher.getVoucherCode()));
        assertTrue(NFCVoucherModel.voucherAvailable());
    }

    @Test
    public void theSchedulerMakesNoVoucherOnADayNotChosen() throws Exception {
        Activity screen = loggedInOnPayForMeal();
        // Tapping TODAY turns it off and tapping the next day turns that on, so the run today
        // finds its day not chosen.
        saveSettings(screen, true, new int[] {TODAY, TODAY % 7 + 1}, 2);

        runScheduler(screen);

        assertNull(RiksApp.nfcVoucher);
        assertFalse(NFCVoucherModel.voucherAvailable());
    }
}
