/*
 * Drives the check-balance widget the way the system and a user would, then checks the text in its
 * widget_text view. Each test adds a widget through the shadow AppWidgetManager. It then runs the
 * configure activity, taps the text, or starts BalanceUpdateService from the intent of the alarm
 * the provider scheduled. Tests that need a saved card get their widget from
 * widgetForTheSavedCard, which checks a balance on the app's own screen and calls newProcess
 * before the widget exists. A successful refresh for card 12345678 must show exactly BALANCE_TEXT.
 */
package lk.mazarin.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import lk.mazarin.R;
import lk.mazarin.RiksAppTestBase;
import lk.mazarin.host.Host;
import lk.mazarin.service.BalanceUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

public class CheckBalanceWidgetProviderTest extends RiksAppTestBase {

    /**
     * Compared as a whole string, so the two spaces after each colon and the card number split
     * into two groups of four are part of what is checked.
     */
    private static final String BALANCE_TEXT = "Balance:  1 234,50\nCard number :  1234 5678";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every shadowOf(widgets) call below works on this one manager, so widgets are created and
     * their views read through the same Robolectric shadow.
     */
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);

    private int addWidget() throws InterruptedException {
        // The provider class and the check_balance_appwidget layout are both given, so the view
        // read back is the layout this provider fills in; settle() runs before the id is returned,
        // so callers read the widget only after that.
        int widgetId = shadowOf(widgets).createWidget(CheckBalanceWidgetProvider.class, R.layout.check_balance_appwidget);
        settle();
        return widgetId;
    }

    private TextView widgetText(int widgetId) {
        // The shown text and the view the tests tap are this same widget_text view inside the view
        // Robolectric built for the widget.
        return (TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_text);
    }

    private Activity configure(int widgetId, String cardNumber) throws InterruptedException {
        // ACTION_APPWIDGET_CONFIGURE with EXTRA_APPWIDGET_ID is how a widget host starts a
        // configuration activity, so the setup activity sees the same start it would get on a
        // device.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity setup = Robolectric.buildActivity(CheckBalanceWidgetSetupActivity.class, configure).setup().get();
        Host.type((EditText) setup.findViewById(R.id.widget_config_cardID), cardNumber);
        // The activity is returned so callers can check its result code, its result intent and
        // whether it is finishing.
        click(setup, R.id.widget_config_button);
        return setup;
    }

    /** a balance checked in the app saves its card; later, with the app's process gone, a widget is added */
    private int widgetForTheSavedCard() throws Exception {
        startApp();
        Host.type((EditText) screen().findViewById(R.id.check_balance_card), "12345678");
        click(screen(), R.id.check_balance_button);
        newProcess();
        int widgetId = addWidget();
        // Before any tap or configure, a widget for the saved card already shows the card number,
        // with "..." where the balance will go.
        assertEquals("Balance:  ...\nCard number :  1234 5678", widgetText(widgetId).getText().toString());
        return widgetId;
    }

    @Test
    public void aConfiguredCardPutsItsBalanceOnTheWidget() throws Exception {
        int widgetId = addWidget();

        Activity setup = configure(widgetId, "12345678");

        assertEquals(BALANCE_TEXT, widgetText(widgetId).getText().toString());
        // A configuration activity must return RESULT_OK with the same widget id and finish; with
        // any other result the host does not keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertEquals(widgetId, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void anUnknownCardShowsItsToastAndMakesNoWidget() throws Exception {
        int widgetId = addWidget();
        // The text before configuring, kept to show that a refused card leaves the widget
        // unchanged.
        String shown = widgetText(widgetId).getText().toString();

        Activity setup = configure(widgetId, "99999999");

        assertEquals(setup.getString(R.string.invalid_card_number_err), ShadowToast.getTextOfLatestToast());
        // Not finishing means no result goes back to the host, so the user can still correct the
        // number on the same screen.
        assertFalse(setup.isFinishing());
        assertEquals(shown, widgetText(widgetId).getText().toString());
    }

    @Test
    public void tappingTheWidgetRefreshesTheBalanceOfTheSavedCard() throws Exception {
        int widgetId = widgetForTheSavedCard();

        widgetText(widgetId).performClick();
        // The refresh started by the tap has to finish before the text is read, hence settle()
        // between the click and the assertion.
        settle();

        assertEquals(BALANCE_TEXT, widgetText(widgetId).getText().toString());
    }

    @Test
    public void tappingTheWidgetWithoutASavedCardAsksForOne() throws Exception {
        // No configure and no balance checked in the app, so there is no saved card for the tap to
        // use.
        int widgetId = addWidget();

        widgetText(widgetId).performClick();
        settle();

        assertEquals(app.getString(R.string.widget_card_id_not_entered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWidgetUpdatesEveryThreeHoursThroughBalanceUpdateService() throws Exception {
        int widgetId = widgetForTheSavedCard();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The earliest scheduled alarm is taken to be the widget's refresh alarm.
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Three hours in milliseconds: 3 * 3,600,000 = 10,800,000.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // Rather than waiting for the alarm, the test takes the intent saved in its PendingIntent
        // and starts the service with it directly; startCommand(0, 1) passes flags 0 and start id
        // 1.
        Intent update = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BalanceUpdateService.class.getName(), update.getComponent().getClassName());
        Robolectric.buildService(BalanceUpdateService.class, update).create().startCommand(0, 1);
        settle();

        assertEquals(BALANCE_TEXT, widgetText(widgetId).getText().toString());

        // the last widget removed: a new receiver takes the broadcast
        new CheckBalanceWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        // Disabling has to cancel the repeating alarm, so no refresh stays scheduled once no
        // widget remains.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
