/*
 * Gets all cards for a person number in the background. A successful result is both returned and
 * stored in RiksApp.ALL_CARDS. When the call throws, the task returns null and ALL_CARDS keeps its
 * earlier value.
 */
package lk.mazarin.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import lk.mazarin.RiksApp;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class GeneralCardDetailsRetrieverTask extends AsyncTask<Object, Void, List<SmartPhoneCardDataDTO>> {

	private static final String TAG="GENERAL_CARD_RETRIEVER_TASK";
	private static GeneralCardDetailsRetrieverTask instance = null;
	ProgressDialog progress;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected List<SmartPhoneCardDataDTO> doInBackground(Object... params) {
		// The caller must pass the person number as a String in the first argument.
		String personNumber = (String)params[0];
		List<SmartPhoneCardDataDTO> cardDTOs;
		try {
			cardDTOs = GeneralWS.callGetCardList(personNumber);
			RiksApp.ALL_CARDS = cardDTOs;
			
		} catch (Exception ex) {
			Log.e(TAG, "Exception occurred calling GeneralWS.callGetCardList() " + ex.getMessage());
			cardDTOs = null;
		}

		return cardDTOs;
	}
	
	@Override
	protected void onPostExecute(List<SmartPhoneCardDataDTO> result) {
		super.onPostExecute(result);
	}

}
