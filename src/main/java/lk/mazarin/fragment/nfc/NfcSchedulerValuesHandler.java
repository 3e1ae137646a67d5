/*
 * Saves an NFC scheduler value into private shared preferences on a background thread, if asked
 * to, and returns that same value object. The four arguments come in order: the activity, a
 * Boolean save flag, the NFCSchedularValue and an optional UI model. doInBackground stores them in
 * fields, which the save and retrieve helpers then read. Both helpers also open and close a
 * writable RiksDbHandler database.
 */
package lk.mazarin.fragment.nfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.RiksDbHandler;
import lk.mazarin.model.NFCSchedularValue;
import lk.mazarin.model.NfcSchedulerUiModel;

public class NfcSchedulerValuesHandler extends AsyncTask<Object, Void, NFCSchedularValue> {
	/**
	 * getInstance replaces this task once its status is RUNNING or FINISHED, because an AsyncTask
	 * instance can be executed only once.
	 */
	static NfcSchedulerValuesHandler nfcSchedulerValuesHandler = null;
	Context context;
	SharedPreferences sharedPref ;
	NFCSchedularValue nfcSchedValue;
	NfcSchedulerUiModel uiModel;
	Boolean shouldUpdateUI = false;




	public static NfcSchedulerValuesHandler getInstance() {
		if (nfcSchedulerValuesHandler==null) {
			nfcSchedulerValuesHandler = new NfcSchedulerValuesHandler();
		}
		if (nfcSchedulerValuesHandler.getStatus()==Status.RUNNING) {
			nfcSchedulerValuesHandler = new NfcSchedulerValuesHandler(); // the running save goes on, this one queues after it
		} else if (nfcSchedulerValuesHandler.getStatus()==Status.FINISHED) {
			nfcSchedulerValuesHandler = new NfcSchedulerValuesHandler();	
		}		
		return nfcSchedulerValuesHandler;

	}

	@Override
	protected NFCSchedularValue doInBackground(Object... params) {	

		NFCSchedularValue returnedValue = null;
		// With null or fewer than four arguments, nothing is read or saved and the task returns
		// null.
		if((params==null) || (params.length) <4) {
		} else {
			// params[0] must be a FragmentActivity, since it is cast to one here.
			context = (FragmentActivity)params[0];
			sharedPref = context.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
			Boolean isCallToSaveValues = (Boolean)params[1];	
			nfcSchedValue =(NFCSchedularValue) params[2];
			uiModel = (NfcSchedulerUiModel) params[3];
			if (uiModel != null){
				shouldUpdateUI = true;
			}
			// A null save flag throws when unboxed here. Both branches return the object from
			// params[2], and the true branch saves it first.
			if (isCallToSaveValues) {
				saveSchedulerValues();
				returnedValue = retrieveSchedulerValues();

			} else {
				//retrieve scheduler values
				returnedValue = retrieveSchedulerValues();
			}


		}


		return returnedValue;
	}

	@Override
	protected void onPostExecute(NFCSchedularValue nfcSchedularValue) {
		super.onPostExecute(nfcSchedularValue);

	}


	private NFCSchedularValue retrieveSchedulerValues () {
		// toString is called on the field, so params[2] must not be null. The object returned is
		// the one passed in, not one read from the database.
		nfcSchedValue.toString();
		RiksDbHandler riksDbHandler = new RiksDbHandler(context);
		riksDbHandler.getWritableDatabase();
		riksDbHandler.close();


		return nfcSchedValue;
	}

	private void saveSchedulerValues() {
		RiksDbHandler riksDbHandler = new RiksDbHandler(context);
		riksDbHandler.getWritableDatabase();
		riksDbHandler.close();
		// This local shadows the field but holds the same object, because retrieveSchedulerValues
		// returns the field.
		NFCSchedularValue nfcSchedValue =  retrieveSchedulerValues();
		SharedPreferences sp = context.getSharedPreferences(RiksConstants.PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// save values to shared pref
		editor.putBoolean(RiksConstants.NFC_IS_SCHED_CHECKED,nfcSchedValue.getIsNfcSchedulerEnabled() );
		int selectedRstId = nfcSchedValue.getSelecteRstListIndex();
		editor.putInt(RiksConstants.NFC_RST_ID,selectedRstId );
		
		// The days array needs at least seven entries, from index 0 for Sunday to index 6 for
		// Saturday, to match these keys.
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_SUN,nfcSchedValue.getDaysOfWeek()[0] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_MON,nfcSchedValue.getDaysOfWeek()[1] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_TUE,nfcSchedValue.getDaysOfWeek()[2] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_WED,nfcSchedValue.getDaysOfWeek()[3] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_THU,nfcSchedValue.getDaysOfWeek()[4] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_FRI,nfcSchedValue.getDaysOfWeek()[5] );
		editor.putBoolean(RiksConstants.RIKS_NFC_SCHED_SAT,nfcSchedValue.getDaysOfWeek()[6] );
		// The app-wide static now points at the same array as the value object.
		RiksApp.nfcSchedulerSelectedDates = nfcSchedValue.getDaysOfWeek();
		
		String storeDate="";

		java.util.Date setDate = nfcSchedValue.getStartDate();		

		// Gives eight digits with no separators: year, two-digit month, two-digit day.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		storeDate = dateFormat.format(setDate);	
		editor.putString(RiksConstants.NFC_START_DATE, storeDate);
		String time = nfcSchedValue.getStartTime();
		editor.putString(RiksConstants.NFC_START_TIME, time);
		//Set on default value as off
		editor.putBoolean(RiksConstants.SCHEDULER_ON_DEFAULT, false); // scheduler on default is always false
		editor.commit();


	}



}
