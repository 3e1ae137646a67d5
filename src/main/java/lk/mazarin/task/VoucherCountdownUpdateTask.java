/*
 * Counts down on a TextView the time left of a one-hour voucher, counted from the voucher's
 * generation time and updated about once a second. It runs on its own thread and posts each text
 * change to the view's UI thread.
 */
package lk.mazarin.task;

import android.widget.TextView;

import java.util.Date;

import lk.mazarin.RiksApp;
import lk.mazarin.model.NFCVoucherModel;

public class VoucherCountdownUpdateTask extends Thread{
	TextView theUpdatedWidget;
	
	public VoucherCountdownUpdateTask(TextView textView){
		this.theUpdatedWidget = textView;
	}
	
	@Override
	public void run() {
		long remainingTime = 60*60;
		// RiksApp.nfcVoucher and its generation time must be set before start, or the thread fails
		// here.
		NFCVoucherModel currentVoucher = RiksApp.nfcVoucher;
		Date generatedTime = currentVoucher.getGenTime();
		Date now = new Date();
		final String prefix = theUpdatedWidget.getText().toString();
		while(remainingTime>0){//1 hour in seconds
			now = new Date();
			// Example: a voucher made 605 s ago gives 3600-605=2995, so minutes=2995/60=49 and
			// seconds=2995%60=55, and the label shows "prefix 49:55". Integer division already
			// drops the fraction.
			remainingTime = (60*60)-((now.getTime()-generatedTime.getTime())/1000);
			long minutes = (long) Math.floor((remainingTime%(60*60))/60);
			long seconds = (long) Math.ceil((remainingTime%(60*60))%60);
			
			final String countdown = prefix+" "+minutes+":"+seconds;
			theUpdatedWidget.post(new Runnable() {
				public void run() {
					theUpdatedWidget.setText(countdown);
				}
			});
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
}
