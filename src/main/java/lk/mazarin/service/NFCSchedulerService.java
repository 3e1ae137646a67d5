package lk.mazarin.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Calendar;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.model.NFCSchedularValue;
import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.task.VoucherGenerationTask;
import lk.mazarin.ws.model.Status;

/**
 * A service to be invoked for scheduling NFC voucher creation.
 * @see NFCSchedularValue
 *
 */
public class NFCSchedulerService extends Service {
	
	private static final String TAG = "NFC_SCHED_SERVICE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Calendar today = Calendar.getInstance();
		RiksApp.setTheActivityRef(this);
		
		NFCSchedularValue schedValues = new NFCSchedularValue();
	    schedValues = schedValues.loadSavedValues(this);
	    // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes a
	    // seven-entry array that starts with Sunday at 0.
	    boolean todayIsSet = schedValues.getDaysOfWeek()[today.get(Calendar.DAY_OF_WEEK)-1];
	    if(todayIsSet){//if today is set for the schedule
	    	Calendar now = Calendar.getInstance();
	    	String startTime = schedValues.getStartTime();
	    	if(startTime !=null){
	    		// The start time is stored as text split on its first colon and trimmed, so "9:
	    		// 30" gives hour 9 and minute 30.
	    		Integer startHour = Integer.valueOf(startTime.substring(0,startTime.indexOf(':')).trim());
	    		Integer startMin = Integer.valueOf(startTime.substring(startTime.indexOf(':')+1).trim());
	    		// Generation runs only while the start time is still ahead of now or equal to it.
	    		// A later hour always qualifies; the same hour qualifies only if its minute has
	    		// not passed.
	    		if(startHour>=now.get(Calendar.HOUR_OF_DAY)){
	    			if(startHour==now.get(Calendar.HOUR_OF_DAY)){//if the time has not reached to the preset value
	    				if(startMin>=now.get(Calendar.MINUTE)){
	    					proceedGenrationOfVoucher();
	    				}
	    			}
	    			else{
	    				proceedGenrationOfVoucher();
	    			}
	    		}
	    	}
	    }
		
		stopSelf(startId); // the voucher task goes on without the service
		return super.onStartCommand(intent, flags, startId);
	}
	
	/*
	 * generating the voucher
	 * First check whether an un used voucher is available
	 * if available will set that voucher 
	 * only when the voucher has not been used
	 * use the same voucher
	 */
	private void proceedGenrationOfVoucher(){
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		// A voucher already in memory or in preferences is reused, so a new one is requested only
		// when neither exists.
		if(RiksApp.nfcVoucher==null){
			//there is no voucher selected
			//check whether a voucher existed in sharedPreference
			NFCVoucherModel theSavedVoucher = NFCVoucherModel.loadTheSavedVoucher();
			if(theSavedVoucher!=null){
				RiksApp.nfcVoucher = theSavedVoucher;
			}
			else{
				VoucherGenerationTask voucherTask = new VoucherGenerationTask();
				if(RiksApp.nfcSchedulerCardID!=null){
					if(Status.paymentAcceptedStatus(RiksApp.spinnerSelectedCardDTO.getStatus())){
						voucherTask.execute(RiksApp.nfcSchedulerCardID,RiksApp.nfcSchedulerSelectedRestID,null,null,null,null);
					}
				}
				else{
					//the card is not set in the app, eg: app killed
					//so set the card id and restaurant id from the sharedpreference which were saved at save
					RiksApp.nfcSchedulerCardID = sp.getString(RiksConstants.RIKS_NFC_SCHED_CARD, null);
					// The value -1 stands for a restaurant id that was never saved.
					RiksApp.nfcSchedulerSelectedRestID = sp.getLong(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST, -1);
					
					if(RiksApp.nfcSchedulerCardID!=null){
						voucherTask.execute(RiksApp.nfcSchedulerCardID,RiksApp.nfcSchedulerSelectedRestID,null,null,null,null);
					}
				}
			}	
		}
	}
	
}
