/*
 * Gets the cards that allow mobile payment for a person number in the background. A successful
 * list is returned and also stored in RiksApp.MOBILE_PAYMENT_ENABLED_CARDS. On an exception it
 * returns null and leaves that field unchanged.
 */
package lk.mazarin.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import lk.mazarin.RiksApp;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class MobilePaymentEnableCardRetrieverTask extends AsyncTask<Object, Void, List<SmartPhoneCardDataDTO>> {

	private static final String TAG="MOBILE_PAYMENT_ENABLED_CARDS_RETRIEVER_TASK";
	private static MobilePaymentEnableCardRetrieverTask instance = null;

	@Override
	protected List<SmartPhoneCardDataDTO> doInBackground(Object... params) {
		String personNumber = (String)params[0];
		List<SmartPhoneCardDataDTO> cardDTOs;
		try {
			cardDTOs = GeneralWS.callGetMobilePaymentEnableCardList(personNumber);
			RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = cardDTOs;
		} catch (Exception ex) {
			Log.e(TAG, "Exception occurred calling NewWSMain.getMobilePaymentEnableCardList() " + ex.getMessage());
			cardDTOs = null;
		}

		return cardDTOs;
	}

}
