/*
 * Keeps a home-screen widget showing a stored card's balance. onUpdate schedules
 * BalanceUpdateService on a repeating alarm and wires two click targets on each widget: the text
 * sends REFRESH_ACTION back to this provider, and the icon opens MainTabActivity. onReceive
 * handles that refresh broadcast by reading the saved card ID and running CheckBalanceTask in
 * widget-text mode. The static bal and cardId fields hold the values last shown and are shared
 * with the setup activity. setStandardWidgetText renders them into RemoteViews, and
 * setupClickActions must run after it because that call pushes the views to every widget of this
 * provider; onDisabled cancels the alarm.
 */
package lk.mazarin.appwidget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.Calendar;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.service.BalanceUpdateService;
import lk.mazarin.task.CheckBalanceTask;
import lk.mazarin.util.CardUtil;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.StringUtil;

public class CheckBalanceWidgetProvider extends AppWidgetProvider {
    /**
     * Starts at the not-loaded marker so the first setStandardWidgetText call fills bal and cardId
     * from shared preferences; once bal holds any other value, that method no longer reads the
     * preferences.
     */
    public static String bal = RiksConstants.WIDGET_BALANCE_NOT_LOADED;
    public static String cardId = "";
    public static String REFRESH_ACTION = "lk.mazarin.widget.REFRESH";
    private static final String TAG = "CHECK_BALANCE_WIDGET_PROVIDER";
    static SharedPreferences theSharedPreferences;

    private PendingIntent service = null;
    /**
     * Three hours; onUpdate multiplies this by 1000, giving an alarm interval of 10,800,000 ms.
     */
    private int refreshTime = 10800; //sec 3 hrs

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Repeat the balance update every refreshTime seconds, starting at the top of the hour
        RiksApp.setTheActivityRef(context);
        AlarmManager manager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);

        // Truncated to the start of the current hour, this time is normally already past, so the
        // first alarm is due at once and later ones follow every three hours.
        Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, BalanceUpdateService.class);

        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent before creating this one, and
        // send() starts the service immediately, so an update also runs right away whenever
        // service was still null here.
        if (service == null) {
            service = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            try {
                service.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
        manager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), refreshTime * 1000, service);

        // Perform this loop procedure for each App Widget that belongs to this
        // provider
        for (int i = 0; i < N; i++) {
            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.check_balance_appwidget);

            // Refresh on click
            Intent onCLickIntent = new Intent(context, CheckBalanceWidgetProvider.class);
            onCLickIntent.setAction(REFRESH_ACTION);

            // Same request code 0 and same intent as in setupClickActions, so FLAG_UPDATE_CURRENT
            // yields one shared refresh PendingIntent for all widgets.
            PendingIntent refreshPendingIntent = PendingIntent
                    .getBroadcast(context, 0, onCLickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_text, refreshPendingIntent);


            // Open Riks Balance on click
            onCLickIntent = new Intent(context, MainTabActivity.class);
            onCLickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetIds[i]);
            // unique data per widget so the pending intents are kept apart
            onCLickIntent.setData(Uri.parse(onCLickIntent.toUri(Intent.URI_INTENT_SCHEME)));

            refreshPendingIntent = PendingIntent.getActivity(context, 0,
                    onCLickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_riks_icon, refreshPendingIntent);


            // Pass the update info to the AppWidgetManager. Tell the
            // AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    // Register For Enable Event
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // setStandardWidgetText only fills the views; setupClickActions runs after it because that
        // call is what sends the views to the widgets.
        RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.check_balance_appwidget);
        setStandardWidgetText(context, views);
        setupClickActions(context, views);
    }

    // Register for Disable Event
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager manager= (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
        if (service == null) { // a new receiver takes this broadcast: find the alarm's intent again
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and then there is
            // no alarm to cancel.
            service = PendingIntent.getService(context, 0, new Intent(context, BalanceUpdateService.class), PendingIntent.FLAG_NO_CREATE);
        }
        if (service != null) {
            manager.cancel(service);
        }
    }

    // intercept all broadcasts (including  APPWIDGET_UPDATE, the enable event)
    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled, so only the custom refresh action is handled below.
        super.onReceive(context, intent);
        RiksApp.setTheActivityRef(context);
        Log.d(TAG, "Onrecieve action");
        String action = intent.getAction();

        if (action.equals(REFRESH_ACTION)) {
            Log.d(TAG, "Onrecieve REFRESH_ACTION");
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.check_balance_appwidget);

            theSharedPreferences = context.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
            String theCardID = theSharedPreferences.getString(RiksConstants.CARDID, "");
            // Normalised by StringUtil before the length test; nine characters matches the "xxxx
            // xxxx" form the setup activity builds.
            theCardID = StringUtil.addSpaceAndLeadingZeros(theCardID);
            cardId = theCardID;

            CheckBalanceTask checkBalancetask = new CheckBalanceTask(CheckBalanceTask.CheckBalanceMode.WIDGET_TEXT, RiksApp.getTheactivityRef());
            // cardId was just set to theCardID, so both execute branches send the same string: any
            // non-empty ID is checked, and only an empty one (nothing saved) shows the toast.
            if (theCardID.length() == 9) {
                checkBalancetask.execute(theCardID);
            } else if (!cardId.isEmpty()) {
                checkBalancetask.execute(cardId);
            } else {
                MessageDialogs.showToast(R.string.widget_card_id_not_entered,Toast.LENGTH_SHORT );
            }
            // Builds the click targets on a fresh RemoteViews and pushes it to all widgets, so the
            // text is not rewritten here.
            setupClickActions(context, views);
        }
    }

    // Setup click action
    public static void setupClickActions(Context context, RemoteViews views){
        // Refresh on click
        Intent intent = new Intent(context, CheckBalanceWidgetProvider.class);
        intent.setAction(REFRESH_ACTION);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.widget_text, refreshPendingIntent);

        // Open Riks Balance on click
        Intent launchIntent = new Intent(context, MainTabActivity.class);
        // Flags 0 and no per-widget data, unlike onUpdate, so every widget's icon shares one
        // launch PendingIntent without the widget ID extra.
        PendingIntent appLaunchPendingIntent = PendingIntent.getActivity(context, 0,
                launchIntent, 0);
        views.setOnClickPendingIntent(R.id.widget_riks_icon, appLaunchPendingIntent);

        AppWidgetManager manager =
                AppWidgetManager.getInstance(context);
        ComponentName componentUsageWidget =
                new ComponentName(context, CheckBalanceWidgetProvider.class);


        // Updating by ComponentName applies these views to every instance of this provider at
        // once.
        manager.updateAppWidget(componentUsageWidget, views);
    }

    /**
     * Writes two lines to widget_text: the balance label with bal currency-formatted (for example
     * "12.5" parsed to 12.5), then the card label with cardId. It only changes the views, so a
     * caller must still push them.
     */
    public static void setStandardWidgetText(Context androidContext, RemoteViews views){

        theSharedPreferences = androidContext.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
        if (bal.equals(RiksConstants.WIDGET_BALANCE_NOT_LOADED)) {
            // "..." is the fallback when no balance was saved; it fails to parse below and is
            // shown unchanged.
            bal = theSharedPreferences.getString(RiksConstants.WIDGET_LAST_LOADED_BALANCE, "...");
            cardId = theSharedPreferences.getString(RiksConstants.CARDID, "");
        }
        String shownBalance;
        try {
            shownBalance = CardUtil.getCurrencyFormattedStringWithoutSymbol(RiksApp.getTheactivityRef(), Double.parseDouble(bal));
        } catch (NumberFormatException ex) {
            //balance is not a number (e.g. no balance fetched yet), show it as is
            shownBalance = bal;
        }
        views.setTextViewText(R.id.widget_text, new StringBuilder( androidContext.getString(R.string.widget_balance)).append(": ").append(" ").
                append(shownBalance).append("\n").append(androidContext.getString(R.string.card_number_lbl)).append(" :  ").append(cardId).toString());
    }
}
