/*
 * Binds the NFC scheduler settings views found under a given root view: enabled checkbox, start
 * date and time fields, restaurant spinner, save button and seven day toggles. setValuesToUi
 * copies an NFCSchedularValue into the views, and getValuesFromUi writes the checkbox, spinner
 * position and toggles back into one, without reading the date or time fields. enableAll switches
 * the editable inputs on or off together.
 */
package lk.mazarin.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksConstants;

public class NfcSchedulerUiModel {
	
	/**
	 * These ids are read only in the constructor; changing them later through setters does not
	 * rebind the views.
	 */
	Integer startDateDisplayResId=R.id.nfc_settings_start_date;
	Integer startTimeDisplayResId=R.id.nfc_settings_generated_time;
	Integer nfcSchedShouldStartResId=R.id.nfc_settings_check_box;
	Integer rstSpinnerResId=R.id.nfc_settings_restaurant_spinner;
	Integer saveButtonResID=R.id.nfc_settings_save_button;
	
	CheckBox nfcSchedShouldStart;
	EditText startDateDisplay;
	EditText startTimeDisplay;
	Spinner rstSpinner;
	Button saveButton;
	
	/**
	 * Element i is the toggle for Calendar day i+1, matching the Sunday-first index of
	 * NFCSchedularValue's day flags.
	 */
	List<ToggleButton> daysOfWeekBtns;
	
	
	public NfcSchedulerUiModel(View uiOwnerView) {
		super();
		this.nfcSchedShouldStart = (CheckBox) uiOwnerView.findViewById(this
				.getNfcSchedShouldStartResId());
		this.startDateDisplay = (EditText) uiOwnerView.findViewById(this
				.getStartDateDisplayResId());
		this.startTimeDisplay = (EditText) uiOwnerView.findViewById(this
				.getStartTimeDisplayResId());
		this.rstSpinner=(Spinner) uiOwnerView.findViewById(this
				.getRstSpinnerResId());
		this.saveButton=(Button) uiOwnerView.findViewById(this
				.getSaveButtonResID());
		
		daysOfWeekBtns=new ArrayList<>();
		// i runs over Calendar.SUNDAY (1) through Calendar.SATURDAY (7).
		for(int i=1;i<8;i++){
			daysOfWeekBtns.add((ToggleButton) uiOwnerView.findViewById(this
					.getResourceIdForWeekdayToggle(i)));
		}
		
	}
	
	



	public Integer getSaveButtonResID() {
		return saveButtonResID;
	}

	public void setSaveButtonResID(Integer saveButtonResID) {
		this.saveButtonResID = saveButtonResID;
	}
	
	public Button getSaveButton() {
		return saveButton;
	}


	public void setSaveButton(Button saveButton) {
		this.saveButton = saveButton;
	}


	/**
	 * Precondition: the enabled flag, hour, minute and list index are non-null, since each is
	 * unboxed here.
	 */
	public void setValuesToUi (NFCSchedularValue nfcSchedularValue){
		
		this.nfcSchedShouldStart.setChecked(nfcSchedularValue.getIsNfcSchedulerEnabled());
		// The display format comes from RiksConstants.DATE_FORMAT, apart from the yyyyMMdd form
		// that loadSavedValues parses.
		SimpleDateFormat dateFormat=new SimpleDateFormat (RiksConstants.DATE_FORMAT); 
		if(nfcSchedularValue.getStartDate()!=null)
			startDateDisplay.setText(dateFormat.format(nfcSchedularValue.getStartDate()));
		else
			startDateDisplay.setText("");
		 // Same layout as getStartTime, which is the shape loadSavedValues can parse back.
		 this.startTimeDisplay.setText(String.format("%02d : %02d", nfcSchedularValue.getStartHour(),nfcSchedularValue.getStartMin()));
		nfcSchedShouldStart.setChecked(nfcSchedularValue.getIsNfcSchedulerEnabled());
		this.rstSpinner.setSelection(nfcSchedularValue.getSelecteRstListIndex());
		this.rstSpinner.refreshDrawableState();
		int i=0;
		// The days array needs at least as many entries as there are toggles (seven).
		for(ToggleButton tempDaysBtn:daysOfWeekBtns){
			tempDaysBtn.setChecked(nfcSchedularValue.getDaysOfWeek()[i]);
			i++;
		}
		
	}
	
	
	/**
	 * Mutates and returns the same object passed in.
	 */
	public NFCSchedularValue getValuesFromUi (NFCSchedularValue nfcSchedularValue){
		
		nfcSchedularValue.setIsNfcSchedulerEnabled(nfcSchedShouldStart.isChecked());
		// The spinner position is used as an index into RiksApp's merchant list, so the spinner
		// must list merchants in that order for the derived restaurant id to match.
		nfcSchedularValue.setSelecteRstListIndex(rstSpinner.getSelectedItemPosition());
		// Writes into the value's own array in place, so every holder of that array sees the new
		// flags.
		for(int j=0;j<nfcSchedularValue.getDaysOfWeek().length;j++){
			ToggleButton tempDaysBtn=daysOfWeekBtns.get(j);
		    nfcSchedularValue.getDaysOfWeek()[j]=tempDaysBtn.isChecked();
		}
		return nfcSchedularValue;
	}
	
	/**
	 * Any value outside 1 to 7 falls back to the Sunday toggle id.
	 */
	public int getResourceIdForWeekdayToggle(int intValueOfDay) {
		int i = R.id.sunBtn;

		switch (intValueOfDay) {
		case Calendar.SUNDAY:
			i= R.id.sunBtn;
			break;
		case Calendar.MONDAY:
			i= R.id.monBtn;
			break;
		case Calendar.TUESDAY:
			i= R.id.tueBtn;
			break;
		case Calendar.WEDNESDAY:
			i= R.id.wedBtn;
			break;
		case Calendar.THURSDAY:
			i= R.id.thuBtn;
			break;
		case Calendar.FRIDAY:
			i= R.id.friBtn;
			break;
		case Calendar.SATURDAY:
			i= R.id.satBtn;
			break;
		}

		return i;

	}
	
	
	public List<ToggleButton> getDaysOfWeekBtns() {
		return daysOfWeekBtns;
	}

	public void setDaysOfWeekBtns(List<ToggleButton> daysOfWeekBtns) {
		this.daysOfWeekBtns = daysOfWeekBtns;
	}

	public EditText getStartDateDisplay() {
		return startDateDisplay;
	}

	public void setStartDateDisplay(EditText startDateDisplay) {
		this.startDateDisplay = startDateDisplay;
	}

	public EditText getStartTimeDisplay() {
		return startTimeDisplay;
	}

	public void setStartTimeDisplay(EditText startTimeDisplay) {
		this.startTimeDisplay = startTimeDisplay;
	}

	public CheckBox getNfcSchedShouldStart() {
		return nfcSchedShouldStart;
	}

	public void setNfcSchedShouldStart(CheckBox nfcSchedShouldStart) {
		this.nfcSchedShouldStart = nfcSchedShouldStart;
	}

	public Spinner getRstSpinner() {
		return rstSpinner;
	}

	public void setRstSpinner(Spinner rstSpinner) {
		this.rstSpinner = rstSpinner;
	}


	public Integer getStartDateDisplayResId() {
		return startDateDisplayResId;
	}


	public void setStartDateDisplayResId(Integer startDateDisplayResId) {
		this.startDateDisplayResId = startDateDisplayResId;
	}


	public Integer getStartTimeDisplayResId() {
		return startTimeDisplayResId;
	}


	public void setStartTimeDisplayResId(Integer startTimeDisplayResId) {
		this.startTimeDisplayResId = startTimeDisplayResId;
	}


	public Integer getNfcSchedShouldStartResId() {
		return nfcSchedShouldStartResId;
	}


	public void setNfcSchedShouldStartResId(Integer nfcSchedShouldStartResId) {
		this.nfcSchedShouldStartResId = nfcSchedShouldStartResId;
	}


	public Integer getRstSpinnerResId() {
		return rstSpinnerResId;
	}


	public void setRstSpinnerResId(Integer rstSpinnerResId) {
		this.rstSpinnerResId = rstSpinnerResId;
	}
	
	/**
	 * The enabled checkbox and the save button are left as they are.
	 */
	public void enableAll (boolean enablity){
		startDateDisplay.setEnabled(enablity);
		startTimeDisplay.setEnabled(enablity);
		for (int i=0;i<daysOfWeekBtns.size();i++){
			daysOfWeekBtns.get(i).setEnabled(enablity);
		}
		
		rstSpinner.setEnabled(enablity);
	}
	
 
	
}
