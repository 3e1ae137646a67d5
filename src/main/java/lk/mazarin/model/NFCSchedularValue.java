/*
 * Holds the NFC scheduler settings: an enabled flag, a start hour and minute, seven per-day flags,
 * a start date and the chosen restaurant, stored both as an index into
 * RiksApp.getTheMerchantList() and as that entry's id. Index and id are kept in step, because each
 * one-argument setter calls the no-argument setter that derives the other from the merchant list.
 * loadSavedValues fills an instance from the app's shared preferences and returns it, and
 * NfcSchedulerUiModel copies values between an instance and the settings screen.
 */
package lk.mazarin.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.ws.model.BasicRestaurantDTO;

@SuppressLint("SimpleDateFormat")
public class NFCSchedularValue implements Serializable {

	
	private static final String TAG="NFC_SCHED_VALUE";
	private static final long serialVersionUID = 176L;
	private Boolean isNfcSchedulerEnabled;
	private Integer startHour;
	private Integer startMin;
	/**
	 * Sunday-first: index 0 is Sunday and index 6 is Saturday, matching Calendar.DAY_OF_WEEK minus
	 * one.
	 */
	private Boolean[] daysOfWeek;
	private Date startDate;
	private Integer selecteRstListIndex;
	/**
	 * Read from the SCHEDULER_ON_DEFAULT preference in loadSavedValues; while true, today's flag
	 * is forced on.
	 */
	private boolean firstSetup=true;
	private Long selectedRestaurantId;
	
	/**
	 * Defaults are disabled, 12:00, the start date set to now, and only today's day flag on.
	 */
	public NFCSchedularValue() {
		this.isNfcSchedulerEnabled=false;
		this.startHour=12;
		this.startMin=0;
		daysOfWeek=new Boolean[7];
		Arrays.fill(daysOfWeek, false);
		startDate=new Date();
		// seting start day as today 
		Calendar today = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Wednesday (4) maps to
		// index 3.
		int dayOfToday=today.get(Calendar.DAY_OF_WEEK)-1;
		daysOfWeek[dayOfToday]=true;
		this.selectedRestaurantId=Long.valueOf(0);
		// This must follow the id assignment: setting index 0 replaces the id with the first
		// merchant's id, or leaves it at 0 if the list is empty.
		this.setSelecteRstListIndex(0);
	}
	
	/**
	 * Leaves the list index null, and stores the given array itself, so later writes through
	 * getDaysOfWeek change the caller's array.
	 */
	public NFCSchedularValue(Boolean isNfcSchedulerEnabled, Integer startHour,
			Integer startMin, Boolean[] daysOfWeek, Date startDate,Long selectedRestaurantId) {
		super();
		this.isNfcSchedulerEnabled = isNfcSchedulerEnabled;
		this.startHour = startHour;
		this.startMin = startMin;
		this.daysOfWeek = daysOfWeek;
		this.startDate = startDate;
		this.selectedRestaurantId=selectedRestaurantId;
	}
	
	public Boolean getIsNfcSchedulerEnabled() {
		return isNfcSchedulerEnabled;
	}
	public void setIsNfcSchedulerEnabled(Boolean isNfcSchedulerEnabled) {
		this.isNfcSchedulerEnabled = isNfcSchedulerEnabled;
	}
	public Integer getStartHour() {
		return startHour;
	}
	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}
	public Integer getStartMin() {
		return startMin;
	}
	public void setStartMin(Integer startMin) {
		this.startMin = startMin;
	}
	public Boolean[] getDaysOfWeek() {
		return daysOfWeek;
	}
	public void setDaysOfWeek(Boolean[] daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	/**
	 * Zero-padded with spaces around the colon, so hour 9 and minute 5 give "09 : 05".
	 */
	public String getStartTime(){
		return String.format("%02d : %02d", startHour,startMin);
	}
	
	public void setStartTime(int hourOfDay,int minute){
		this.setStartHour(hourOfDay);
		this.setStartMin(minute);
	}

	public Long getSelectedRestaurantId() {
		// Returns 0 when no id has been set.
		return selectedRestaurantId==null?0:selectedRestaurantId;
	}

	/**
	 * Re-derives the list index by searching the merchant list for this id.
	 */
	public void setSelectedRestaurantId(Long selectedRestaurantId) {
		this.selectedRestaurantId = selectedRestaurantId;
		setSelecteRstListIndex();
	}
	
	/**
	 * Precondition: the list index is set and lies within the merchant list's size; an empty list
	 * resets the id to 0.
	 */
	public void setSelectedRestaurantId() {
		if(!RiksApp.getTheMerchantList().isEmpty()){
			BasicRestaurantDTO rst=RiksApp.getTheMerchantList().get(this.getSelecteRstListIndex());
			this.selectedRestaurantId=rst.getId();
		} else {
			this.selectedRestaurantId=0L;
		}
	}

	public Integer getSelecteRstListIndex() {
		return selecteRstListIndex;
	}

	public void setSelecteRstListIndex(Integer selecteRstListIndex) {
		this.selecteRstListIndex = selecteRstListIndex;
		setSelectedRestaurantId();
	}
	
	/**
	 * Linear search for the merchant whose id equals the stored id; if none matches, the index
	 * keeps its previous value.
	 */
	public void setSelecteRstListIndex() {
		if(!RiksApp.getTheMerchantList().isEmpty()){
			for(int i=0;i<RiksApp.getTheMerchantList().size();i++){
				BasicRestaurantDTO rst=RiksApp.getTheMerchantList().get(i);
				if(rst.getId()==this.selectedRestaurantId){
					this.selecteRstListIndex=i;
					return;
				}
			}
		} else {
			selecteRstListIndex=0;
		}
	}

	@Override
	public String toString() {
		// Only logs the fields; the returned string is Object's default.
		Log.i(TAG, "values to String" + this.isNfcSchedulerEnabled.toString()+" date "+this.getStartDate().toString()+" time "+this.getStartTime()+"days of week"+this.getDaysOfWeek().toString());
		return super.toString();
	}
	
	/**
	 * Returns this, so a call can be chained onto construction.
	 */
	public NFCSchedularValue loadSavedValues(Context contex){
		
		SharedPreferences sp = contex.getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
		// loading if scheduler should start 
		this.setIsNfcSchedulerEnabled(sp.getBoolean(RiksConstants.NFC_IS_SCHED_CHECKED, false));
		// getting days of week which should run
		Boolean[] savedDaysOfWeek=new Boolean[]{
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_SUN, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_MON, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_TUE, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_WED, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_THU, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_FRI, false),
				sp.getBoolean(RiksConstants.RIKS_NFC_SCHED_SAT, false)
				};
		// A missing key reads as true, so until that key is stored, today is always added to the
		// saved days.
		firstSetup = sp.getBoolean(RiksConstants.SCHEDULER_ON_DEFAULT, true);
		if (firstSetup) {
			int dayOfToday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			savedDaysOfWeek[dayOfToday] = true;
		}
		this.setDaysOfWeek(savedDaysOfWeek);
		
		// getting selected restaurant list index 
		int selres=sp.getInt(RiksConstants.NFC_RST_ID, 0);
		this.setSelecteRstListIndex(selres);
		String startDateString=sp.getString(RiksConstants.NFC_START_DATE, null);
		if(startDateString!=null){
			// Stored dates use yyyyMMdd; an unparsable value leaves the current start date
			// unchanged.
			SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd");
			Date theStartDate = null;
			try {
				theStartDate = form.parse(startDateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(theStartDate!=null)
				this.setStartDate(theStartDate);
		}
		
		// Split at the first ':' with each side trimmed, so "07 : 30" gives 7 and 30; a string
		// with no colon makes substring throw.
		String startTime=sp.getString(RiksConstants.NFC_START_TIME, null);
		if(startTime!=null)
			this.setStartTime(Integer.valueOf(startTime.substring(0,startTime.indexOf(':')).trim()), Integer.valueOf(startTime.substring(startTime.indexOf(':')+1).trim()));
		return this;
	}
	
}
