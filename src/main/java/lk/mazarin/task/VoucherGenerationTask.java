package lk.mazarin.task;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Timer;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.activity.nfc.NFCVoucherTimer;
import lk.mazarin.activity.nfc.VoucherCountdownTimer;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.ws.client.RestaurantWS;

/**
 * Gets a voucher for the card at the restaurant. The parameters are the card id, the restaurant id,
 * the status text view, the activity, the NFC callbacks and the countdown text view; the last four
 * are null when the scheduler asks for the voucher.
 */
public class VoucherGenerationTask extends AsyncTask<Object, Void, String> {

	private static final String TAG = "VOUCHER_GENERATION_TASK";
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long VOUCHER_VALIDITY = 60 * 60 * 1000;

	String cardId;
	long restId;
	TextView statusText;
	Activity activity;
	Object nfcCallbacks;
	TextView countdownText;

	@Override
	protected String doInBackground(Object... params) {
		// Params are read by position, so all six must be passed, nulls included. Fewer throws
		// outside the try.
		cardId = (String) params[0];
		// This must be a Long, because an Integer fails the cast.
		restId = (Long) params[1];
		statusText = (TextView) params[2];
		activity = (Activity) params[3];
		nfcCallbacks = params[4];
		countdownText = (TextView) params[5];
		try {
			// the till charges the meal, so the voucher carries no amount
			return RestaurantWS.callGetVoucherCode(cardId, restId, 0);
		} catch (Exception e) {
			// A failed call is handled like an empty code.
			Log.e(TAG, "no voucher code: " + e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String voucherCode) {
		if (voucherCode == null || voucherCode.length() == 0) {
			// A null status view means the scheduler asked, so the result shows as a toast.
			if (statusText != null) {
				statusText.setText(R.string.nfc_voucher_not_generated);
			} else {
				MessageDialogs.showToast(R.string.nfc_scheduler_voucher_not_created, Toast.LENGTH_LONG);
			}
			return;
		}
		// The voucher is kept and saved before anything is shown, so the scheduler case keeps it
		// too.
		RiksApp.nfcVoucher = new NFCVoucherModel(voucherCode, new Date(), RiksApp.getLoggedInUserName(), cardId, restId);
		NFCVoucherModel.saveVoucher(RiksApp.nfcVoucher);
		if (statusText == null) {
			MessageDialogs.showToast(R.string.nfc_voucher_created, Toast.LENGTH_LONG);
			return;
		}
		statusText.setText(R.string.nfc_place_phone);
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
		// One object serves as both NFC callbacks, so it must implement both interfaces.
		nfcAdapter.setNdefPushMessageCallback((NfcAdapter.CreateNdefMessageCallback) nfcCallbacks, activity);
		nfcAdapter.setOnNdefPushCompleteCallback((NfcAdapter.OnNdefPushCompleteCallback) nfcCallbacks, activity);

		// The countdown ticks each second for the hour. When the hour is up, the timer runs
		// NFCVoucherTimer.
		VoucherCountdownTimer countdown = new VoucherCountdownTimer(VOUCHER_VALIDITY, 1000);
		countdown.setTimerView(countdownText);
		countdown.start();
		RiksApp.voucherTimer = new Timer();
		RiksApp.voucherTimer.schedule(new NFCVoucherTimer(activity), VOUCHER_VALIDITY);
	}
}
