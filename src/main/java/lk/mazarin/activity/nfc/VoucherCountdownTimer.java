package lk.mazarin.activity.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.TextView;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;

/**
 * Shows the time left on the voucher. When it runs out, the voucher is removed and the user leaves
 * the current screen.
 */
public class VoucherCountdownTimer extends CountDownTimer {

	public TextView getTimerView() {
		return timerView;
	}

	public void setTimerView(TextView timerView) {
		this.timerView = timerView;
	}

	/**
	 * onTick writes to this view without a null check, so it must be set before the timer starts.
	 */
	private TextView timerView;

	public VoucherCountdownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Callback fired when the time is up.
	 */
	@Override
	public void onFinish() {

		// delete the voucher
		RiksApp.nfcVoucher=null;
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		// Removes every stored voucher key along with the memory copy, so no screen can load a
		// partial voucher.
		sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER).commit();

		sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_GEN_TIME).commit();
		sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID).commit();
		sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST).commit();

		Context act = RiksApp.getTheactivityRef();

		// the widget sets its own context here, which is no screen to leave
		if (act instanceof Activity) {
			((Activity) act).onBackPressed();
		}

	}

	/**
	 * Callback fired on regular interval.
	 * @param millisUntilFinished The amount of time until finished.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// For example, 125400 ms becomes 125 s, which is 2 minutes and 5 seconds and is shown as
		// "2:05".
		long seconds = millisUntilFinished / 1000;

		long minutes = seconds / 60;
		seconds = seconds % 60;

		String justSeconds;
		if (seconds < 10) {
			justSeconds = "0" + seconds;
		} else
			justSeconds = seconds + "";

		timerView.setText("Voucher expires in: " + minutes + ":" + justSeconds);
	}

}
