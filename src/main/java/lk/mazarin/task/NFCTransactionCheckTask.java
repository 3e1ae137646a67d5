/*
 * Marks the current NFC voucher as used and deletes its saved state. The constructor ignores its
 * TextView argument. doInBackground returns true for any voucher, so onPostExecute always takes
 * the success branch.
 */
package lk.mazarin.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.model.NFCVoucherModel;

public class NFCTransactionCheckTask extends AsyncTask<NFCVoucherModel,Void,Boolean>{
		private static final String TAG = "NFC_TRANSACTION_CHECK_TASK";
		
		public NFCTransactionCheckTask(TextView widgetObject) {
		}
		
		@Override
		protected void onPreExecute() {		
			super.onPreExecute();
		}
			
		@Override
		protected Boolean doInBackground(NFCVoucherModel... params) {
			NFCVoucherModel param = params[0];
			return true;
		}

		@Override
		protected void onPostExecute(Boolean trnSuccess) {
			if(trnSuccess){
				// Sets the success flag and clears the in-memory voucher. The four preference keys
				// removed below are the voucher code, generation time, card id and restaurant, so
				// no saved voucher is left to reload.
				RiksApp.nfcTransactionSuccess = true;
				RiksApp.nfcVoucher = null;
				
				Log.i(TAG, "voucher used");
				SharedPreferences sp = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
				sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER).commit();
				sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_GEN_TIME).commit();
				sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID).commit();
				sp.edit().remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST).commit();
			}
			super.onPostExecute(trnSuccess);
		}
		
}
