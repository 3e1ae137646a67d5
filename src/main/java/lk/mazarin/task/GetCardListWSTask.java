/*
 * Gets the logged-in user's card number in the background and shows it on the calling activity.
 * getInstance gives out one reusable task at a time. doInBackground keeps the activity and view
 * resource ids in static fields. onPostExecute reads them back to fill the text fields, enable or
 * disable the button, and store the card number in RiksApp, the widget provider and preferences.
 */
package lk.mazarin.task;

import android.content.SharedPreferences;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.util.NetworkStat;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;

public class GetCardListWSTask extends AsyncTask<Object, Void, String> {

	/**
	 * These static fields carry the activity and view ids from doInBackground to onPostExecute.
	 * They are shared by every instance and keep their values between runs.
	 */
	private static FragmentActivity presentActivity = null;
	private static Integer editTxtResourceID = null;
	private static Integer txtViewResourceID = null;
	private static Integer buttonResourceID = null;
	private static GetCardListWSTask getCardListWSThreadB = null;
	
	/**
	 * Makes a new task when none exists or the last one has finished. Returns null while one is
	 * running, and otherwise the same task that has not yet started.
	 */
	public static GetCardListWSTask getInstance(){
		if(getCardListWSThreadB == null || getCardListWSThreadB.getStatus()==AsyncTask.Status.FINISHED){
			getCardListWSThreadB = new GetCardListWSTask();
		}
		if (getCardListWSThreadB.getStatus()==AsyncTask.Status.RUNNING) {
			return null;
		}
		
		return getCardListWSThreadB;
	}
	
	@Override
	protected String doInBackground(Object... arg) {
		//these parameters are used only for getting the right activity
		presentActivity = (FragmentActivity)(arg[0]);
		buttonResourceID = (Integer)arg[1];
		// Arguments are the activity, the button id, then an optional EditText id and an optional
		// TextView id. When fewer are passed, the ids from an earlier run stay as they were.
		if(arg.length>=3){
			editTxtResourceID = (Integer)arg[2];
		}
		if(arg.length==4){
			txtViewResourceID = (Integer)arg[3];
		}
		RiksApp applicationContext = (RiksApp)presentActivity.getApplicationContext();
		String tempUsrName = RiksApp.getLoggedInUserName();
		if(NetworkStat.showNotConnectedDialog(presentActivity)==true){
			// Cancelling means onCancelled runs instead of onPostExecute, so the views are not
			// updated.
			cancel(true);
		}
		try {
			String wsResult = GeneralWS.callGetCardsNewWS(tempUsrName);
			RiksApp.loggedInCardId = wsResult;
			return wsResult;
		}catch(Exception e){
			e.printStackTrace();
			// A failed call returns the ERROR_WS_CALL marker string rather than null, so
			// onPostExecute can tell it apart from a null answer.
			return RiksConstants.ERROR_WS_CALL.toString();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		Log.i("", "inside calling ws for card num");
		
		RiksApp theRiksApp = (RiksApp)presentActivity.getApplicationContext();
		RiksApp.loggedInCardId = response;
		Resources theRes = theRiksApp.getResources();
		EditText cardNumDisplay = null;
		TextView cardNum = null;
		if(editTxtResourceID!=null) {
			cardNumDisplay = (EditText)presentActivity.findViewById(editTxtResourceID);
		}
		if(txtViewResourceID!=null){
			cardNum = (TextView)presentActivity.findViewById(txtViewResourceID);
		}
		Button doWrkButtonOnActivity = null;
		if(buttonResourceID!=null){
			doWrkButtonOnActivity = (Button)presentActivity.findViewById(buttonResourceID);
		}
		
		// A null answer means no valid card: the stored id becomes ERROR_INVALID_VALUE and the
		// button is disabled.
		if(response==null){
			RiksApp.loggedInCardId = RiksConstants.ERROR_INVALID_VALUE.toString();
			if(cardNumDisplay!=null){
				cardNumDisplay.setText(theRes.getString(R.string.no_valid_card_err));
			}
			if(cardNum!=null){
				cardNum.setText(theRes.getString(R.string.no_valid_card_err));
			}
			if(doWrkButtonOnActivity!=null){
				doWrkButtonOnActivity.setEnabled(false);
			}
		}
		else {
				if(response.equals(RiksConstants.ERROR_WS_CALL.toString())){
				RiksApp.loggedInCardId = RiksConstants.ERROR_WS_CALL.toString();
				if(doWrkButtonOnActivity!=null){
					doWrkButtonOnActivity.setEnabled(false);
				}
				Toast.makeText(presentActivity, "Car Ids not retrieved", Toast.LENGTH_LONG).show();
			}
			else {
			
				// The raw number is formatted with spaces and leading zeros, and this formatted
				// form is what gets stored everywhere.
				String s = StringUtil.addSpaceAndLeadingZeros(response);
				if(cardNumDisplay!=null){
					cardNumDisplay.setText(s);
				}
				if(cardNum!=null){
					cardNum.setText(s);
				}
				if(doWrkButtonOnActivity!=null){
					doWrkButtonOnActivity.setEnabled(true);
				}
				
				RiksApp.loggedInCardId = s;
				CheckBalanceWidgetProvider.cardId = s;
				
				SharedPreferences sharedPrefs = presentActivity.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor theEditor = sharedPrefs.edit();
				theEditor.putString(RiksConstants.CARDID, s);
				theEditor.commit();			}
		}

	}

}
