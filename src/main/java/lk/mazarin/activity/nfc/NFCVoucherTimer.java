/*
 * Clears the saved NFC voucher when a timer fires, reports the expiry to analytics and shows a
 * toast.
 */
package lk.mazarin.activity.nfc;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.TimerTask;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.util.MessageDialogs;

public class NFCVoucherTimer extends TimerTask {

	Context ctx;

	public NFCVoucherTimer(Context context) {
		ctx = context;
	}

	@Override
	public void run() {
		// Timer calls run on its own thread, so the work is handed to the handler, which belongs
		// to the thread that built this task.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Does nothing when no voucher is saved, so firing after the voucher was already removed
	 * changes nothing. ctx must be an Activity for the tracker cast.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checks the voucher availability
			if (NFCVoucherModel.voucherAvailable()) {
				// delete the voucher
				
				// Send an event to analytics when the voucher expires
				Tracker t = ((RiksApp)((Activity)ctx).getApplication()).getTracker(RiksApp.TrackerName.APP_TRACKER);
	            t.send(new HitBuilders.EventBuilder()
					    .setCategory("NFC")
					    .setAction("VOUCHERTIMER")
					    .setLabel("voucher expired")
					    .build()
					);
				
				RiksApp.nfcVoucher=null;
				NFCVoucherModel.deleteVoucher();
				MessageDialogs.showToast(R.string.nfc_voucher_removed,
						Toast.LENGTH_SHORT);
			}
		}
	};

}
