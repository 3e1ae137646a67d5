/*
 * Sends the value in params[0] to the accept-terms web service in the background; any exception is
 * logged and dropped, and nothing is returned.
 */
package lk.mazarin.task;

import android.os.AsyncTask;
import android.util.Log;

import lk.mazarin.ws.client.GeneralWS;

public class AcceptTermsTask extends AsyncTask<String,Void,Void>{
	private static final String TAG = "ACCEPT_TERMS_TASK";
	
	@Override
	protected Void doInBackground(String... params) {
		try{
			GeneralWS.callAcceptTermsWS(params[0]);
		}catch(Exception e){
			Log.e(TAG,"Exception when accepting terms and conditions WS access");
			e.printStackTrace();
		}
		return null;
	}

}
