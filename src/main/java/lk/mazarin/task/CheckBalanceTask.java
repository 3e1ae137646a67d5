/*
 * Fetches a card balance in the background and shows the outcome in the balance widget, a progress
 * dialog or toasts, depending on the mode given at construction. onPreExecute sets a refresh
 * message or shows the dialog. doInBackground turns SOAP faults and other exceptions into error
 * DTOs. onPostExecute saves a good balance to the widget and to preferences, then rebuilds the
 * widget text.
 */
package lk.mazarin.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import lk.mazarin.R;
import lk.mazarin.RiksConstants;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.CardBalanceDTO;

import org.ksoap2.SoapFault;

public class CheckBalanceTask extends AsyncTask<Object, Void, CardBalanceDTO> {
	
	/**
	 * The mode decides the UI side effects: WIDGET_TEXT and SERVICE get the refresh text, only
	 * ACTIVITY gets the dialog, and SERVICE gets no server-down toast.
	 */
	public enum CheckBalanceMode {
		WIDGET_TEXT,WIDGET_CONFIG,ACTIVITY,SERVICE;

	    public String value() {
	        return name();
	    }

	    public static CheckBalanceMode fromValue(String v) {
	        return valueOf(v);
	    }
	}
	
	private static final String TAG = "CHECK_BALANCE_TASK";
	
	ProgressDialog progress;
	CheckBalanceMode checkBalanceMode;
	Context androidContext;
	/**
	 * Set in doInBackground and read in onPostExecute, where it is saved as the card id next to
	 * the balance.
	 */
	String cardId;
	
	public CheckBalanceTask(CheckBalanceMode checkMode,Context theContext){
		this.checkBalanceMode = checkMode;
		this.androidContext = theContext;
		// The dialog is built in every mode, so the context must be usable for a dialog even when
		// it is never shown.
		progress = new ProgressDialog(theContext);
		progress.setMessage(theContext.getString(R.string.check_balance_loadingwheel));
	}
	
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		{
			/*
			 * Widget part is to change the display message
			 */
			if(checkBalanceMode == CheckBalanceMode.WIDGET_TEXT || checkBalanceMode == CheckBalanceMode.SERVICE){
				RemoteViews views = new RemoteViews(androidContext.getPackageName(), R.layout.check_balance_appwidget);
				views.setTextViewText(R.id.widget_text, androidContext.getString(R.string.widget_balance)+": " +androidContext.getString(R.string.refresh)+"\n"+androidContext.getString(R.string.card_number_lbl)+" : "+CheckBalanceWidgetProvider.cardId);
				CheckBalanceWidgetProvider.setupClickActions(androidContext,views);			
			}
			
			if(checkBalanceMode == CheckBalanceMode.ACTIVITY){
				/*
				 * Activity part is to show the process dialog
				 */
				progress.show();
			}
		}
	}
	
	@Override
	protected CardBalanceDTO doInBackground(Object... cardParams) {
		Log.i(TAG,"do in back ground");
		CardBalanceDTO dto;
		try {
			cardId = (String)cardParams[0];
			dto = GeneralWS.callChkBalanceNewWS((String)cardParams[0]);
		}
		catch(SoapFault sf){
			sf.printStackTrace();
			// A fault whose text contains "cannot be found" becomes the -1003 code, which
			// onPostExecute treats as an unknown card number.
			if(sf.faultstring.contains("cannot be found")){
				dto  = new CardBalanceDTO("-1003");
			}
			else{
				final String faultCode = sf.faultcode;
				Log.e(TAG,"faultCode: "+faultCode);
				
				dto = new CardBalanceDTO("-1002");
			}
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, ""+ e.getLocalizedMessage());
			// Any non-SOAP failure, such as a network error, becomes GeneralWS.ERROR_NUM.
			dto = new CardBalanceDTO(GeneralWS.ERROR_NUM.toString());
		}
		return dto;
	}

	@Override
	protected void onPostExecute(CardBalanceDTO result) {
		{
			/*
			 * Remove the activity loading wheel
			 */
			if(checkBalanceMode == CheckBalanceMode.ACTIVITY){
				progress.dismiss();
			}
			// A balance of zero or more counts as success; negative values are the error codes set
			// in doInBackground.
			if(result!=null && !(result.getBalance()<0)){
				CheckBalanceWidgetProvider.bal  = String.valueOf(result.getBalance());
				
				SharedPreferences sharedPrefsNew = androidContext.getSharedPreferences(RiksConstants.PREFS_NAME,Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPrefsNew.edit(); 
				prefEditor.putString(RiksConstants.CARDID, cardId);
				
				
				prefEditor.putString(RiksConstants.WIDGET_LAST_LOADED_BALANCE,String.valueOf(result.getBalance()));
				prefEditor.commit();
			}
			else if(result.getBalance()==-1003){
				String toastMessage = androidContext.getString(R.string.non_existing_card_number_err);
				Toast.makeText(androidContext,toastMessage, Toast.LENGTH_SHORT ).show();
				CheckBalanceWidgetProvider.bal = androidContext.getString(R.string.widget_balance_string_default);
			}
			else {
				// In SERVICE mode there is no toast for general failures, only the widget refresh
				// below.
				if(checkBalanceMode!=CheckBalanceMode.SERVICE){
					String toastMessage = androidContext.getString(R.string.server_down);
					Toast.makeText(androidContext,toastMessage, Toast.LENGTH_SHORT ).show();
				}
			}
			// Runs after every outcome, so the widget always leaves the refreshing state set in
			// onPreExecute.
			RemoteViews views = new RemoteViews(androidContext.getPackageName(), R.layout.check_balance_appwidget);		
	
			CheckBalanceWidgetProvider.setStandardWidgetText(androidContext,views);	
			CheckBalanceWidgetProvider.setupClickActions(androidContext,views);
		}
	}

}
