/*
 * On each start command, it loads the saved card id from the private preferences into
 * CheckBalanceWidgetProvider.cardId, hands itself to RiksApp.setTheActivityRef, and runs a
 * CheckBalanceTask in SERVICE mode for that card. The return value is Service's default start
 * mode.
 */
package lk.mazarin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.task.CheckBalanceTask;

/**
 * Updates the balance on the widget for the saved card, started by the widget's alarm.
 */
public class BalanceUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound, so binding yields null.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no card saved the id is the empty string, and the task still runs with it.
		CheckBalanceWidgetProvider.cardId = getSharedPreferences(RiksConstants.PREFS_NAME, MODE_PRIVATE)
				.getString(RiksConstants.CARDID, "");
		RiksApp.setTheActivityRef(this);
		new CheckBalanceTask(CheckBalanceTask.CheckBalanceMode.SERVICE, this).execute(CheckBalanceWidgetProvider.cardId);
		return super.onStartCommand(intent, flags, startId);
	}
}
