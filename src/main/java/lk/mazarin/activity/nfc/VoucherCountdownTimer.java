package lk.mazarin.activity.nfc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.widget.TextView;

import lk.mazarin.RiksApp;

public class VoucherCountdownTimer extends CountDownTimer {

	public TextView getTimerView() {
		return timerView;
	}

	public void setTimerView(TextView timerView) {
		this.timerView = timerView;
	}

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
		SharedPreferences sp = RiksApp.getTheactivityRef()
				.getSharedPreferences("PrefFileRiks", 0);
		sp.edit().remove("nfcCurrentVoucher").commit();

		sp.edit().remove("voucher generated time").commit();
		sp.edit().remove("voucherCardID").commit();
		sp.edit().remove("voucherRestaurant").commit();

		Activity act = (Activity) RiksApp.getTheactivityRef();

		if (act != null) {
			act.onBackPressed();
		}

	}

	/**
	 * Callback fired on regular interval.
	 * @param millisUntilFinished The amount of time until finished.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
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
