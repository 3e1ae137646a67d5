/*
 * Asks the web service whether the current NFC voucher has been used, and raises a shared flag
 * when it has. onStartCommand takes the voucher from RiksApp.nfcVoucher and hands it to a
 * background task, which sends the voucher code, generation time, personal number and card id.
 * Nothing can bind to the service.
 */
package lk.mazarin.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import lk.mazarin.RiksApp;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.ws.client.RestaurantWS;

public class NFCTransactionCheckService extends Service {
	
	private static final String TAG = "NFC_TRN_CHECK_SERVICE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    //make call to ws to check one transaction entry has arrived.
		
		CheckTransactionStatusTask transactionStatusTask = new CheckTransactionStatusTask();
		NFCVoucherModel theVoucher = RiksApp.nfcVoucher;
		// The voucher must be set before the service starts, because doInBackground reads its
		// fields without a null check.
		transactionStatusTask.execute(new NFCVoucherModel[]{theVoucher});
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	private class CheckTransactionStatusTask extends AsyncTask<NFCVoucherModel,Void,Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(NFCVoucherModel... params) {
			NFCVoucherModel thePassedVoucher = params[0];
			Boolean result = RestaurantWS.callCheckNFCTransactionStatus(thePassedVoucher.getVoucherCode(),thePassedVoucher.getGenTime().toString(),thePassedVoucher.getPersonalNumber(),thePassedVoucher.getCardId()); 
			return result;
		}

		@Override
		protected void onPostExecute(Boolean trnSuccess) {
			// Only a true result changes state; false leaves RiksApp.nfcTransactionSuccess as it
			// was, so this method never clears the flag.
			if(trnSuccess){
				
				//Transaction success has been received
				RiksApp.nfcTransactionSuccess = true;
				
			}
			super.onPostExecute(trnSuccess);
		}
		
	}
		
}
