/*
 * Input fragment for the transaction query: a card spinner, a from date, a to date and a submit
 * button that passes the selected card number and both date strings to the host activity through
 * OnSubmitListener. Touching a date field records which field is active in selectedPickerID, loads
 * its current text into tempDate and opens a DateDialogFragment targeted back at this fragment;
 * the picked date is written to the active field. The to date starts at today and the from date
 * one month earlier, and the submit button stays disabled until a date dialog has been opened.
 */
package lk.mazarin.activity.transaction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import lk.mazarin.R;
import lk.mazarin.RiksConstants;
import lk.mazarin.uiwidget.CardDetailsSpinner;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

@SuppressLint("SimpleDateFormat")

public class TrnFragmentActivity extends Fragment
{
	public static final String TAG = "TRN_FRAGMENT_ACTIVITY";
	/**
	 * Receives the date chosen in the picker and writes it to whichever field selectedPickerID
	 * names.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			updateDateField(year, monthOfYear, dayOfMonth);
		}
	};

	private CardDetailsSpinner cardNumDisplay;
	private EditText frmDateDisplay;
	private EditText toDateDisplay;
	/**
	 * Shared between the touch handlers, which load a field's date into it, and
	 * DateDialogFragment, which reads its year, month and day as the picker's starting date.
	 */
	Calendar tempDate;
	/**
	 * Either FRM_DATE_DIALOG_ID or TO_DATE_DIALOG_ID; decides which field updateDateField writes.
	 */
	int selectedPickerID;
	OnSubmitListener theOnSubmitListener;
	private Button getTransactionsBtn;
	static final int FRM_DATE_DIALOG_ID=1;
	static final int TO_DATE_DIALOG_ID=2;
	static final int DIALOG_LOADING_ID=3;
	
	
	 /**
	  * Implemented by the host activity, which onAttach checks.
	  */
	 public interface OnSubmitListener 
	 {
	        public void getTransactions(String cardnum, String fromdate, String todate);
	 }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View theContentView = inflater.inflate(R.layout.trn_input_table_view, null, false);

		getTransactionsBtn=(Button)theContentView.findViewById(R.id.transactions_submit_button);
		// Stays disabled until DateDialogFragment enables it, and is disabled again on click so
		// one query runs at a time; the activity enables it again on errors.
		getTransactionsBtn.setEnabled(false);
		getTransactionsBtn.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				getTransactionsBtn.setEnabled(false);
				// The spinner's selected item is cast to SmartPhoneCardDataDTO; its card number is
				// sent as a string together with the raw text of both date fields.
				SmartPhoneCardDataDTO selectCard=(SmartPhoneCardDataDTO)cardNumDisplay.getSelectedItem();
				theOnSubmitListener.getTransactions(selectCard.getCardNo().toString(), frmDateDisplay.getText().toString(), toDateDisplay.getText().toString());
				Log.d(TAG, "on click selected Btn");
			}
		});
		
		cardNumDisplay=(CardDetailsSpinner)theContentView.findViewById(R.id.transactions_card_spinner);
		
		tempDate=new GregorianCalendar();
		toDateDisplay = (EditText) theContentView.findViewById(R.id.transactions_to_date);
		toDateDisplay.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// On press, field text that does not parse with RiksConstants.DATE_FORMAT leaves
				// tempDate unchanged, so the dialog opens on the last date it held.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					SimpleDateFormat formatter = new SimpleDateFormat(RiksConstants.DATE_FORMAT);
					selectedPickerID=TO_DATE_DIALOG_ID;
					try 
					{
						Log.d(TAG, "onTouch date value: "+ ((EditText)v).getText().toString());
						Date dateVal=formatter.parse(((EditText)v).getText().toString());
						tempDate.setTime(dateVal);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
					}
					DateDialogFragment  dateDlog=new DateDialogFragment();
					dateDlog.setTargetFragment(TrnFragmentActivity.this, 0);
					dateDlog.show(getActivity().getSupportFragmentManager(), "date1");
				}
			// Returning false lets the EditText also handle the touch; the from-date handler
			// returns true and so consumes it.
			return false;
			}
		});
		// Order matters: tempDate is today here, so the to date is written first and only then
		// moved back a month for the from date. Example: the same day of month M in year Y gives a
		// from date in month M-1, or in the previous year's December when M is January, with the
		// day clamped when the earlier month is shorter.
		selectedPickerID=TO_DATE_DIALOG_ID;
		updateDateField(tempDate);
		
		frmDateDisplay = (EditText) theContentView.findViewById(R.id.transactions_from_date);
		frmDateDisplay.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					selectedPickerID=FRM_DATE_DIALOG_ID;
					SimpleDateFormat formatter = new SimpleDateFormat(RiksConstants.DATE_FORMAT);
					try 
					{
						Log.d(TAG, "onTouch from date: "+ ((EditText)v).getText().toString());
						Date dateVal=formatter.parse(((EditText)v).getText().toString());
						tempDate.setTime(dateVal);
					} 
					catch (ParseException e) 
					{
						e.printStackTrace();
						Log.e(TAG, "exception in creating date dlog");
					}
					DateDialogFragment  dateDlog=new DateDialogFragment();
					dateDlog.setTargetFragment(TrnFragmentActivity.this, 0);
					dateDlog.show(getActivity().getSupportFragmentManager(), "date1");
				}
				return true;
			}
		});
		selectedPickerID=FRM_DATE_DIALOG_ID;
		// the from date defaults to one month before today
		tempDate.add(Calendar.MONTH, -1);
		updateDateField(tempDate);
		return theContentView;
	}
	
	/**
	 * monthOfYear arrives zero-based from the picker, matching Calendar.MONTH, so it is set as is.
	 */
	private void updateDateField(int year, int monthOfYear, int dayOfMonth)
	{
		Calendar c= new GregorianCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, monthOfYear);
		c.set(Calendar.DATE, dayOfMonth);
		updateDateField(c);
	}
	
	/**
	 * Formats with RiksConstants.DATE_FORMAT into the from field when selectedPickerID is
	 * FRM_DATE_DIALOG_ID, otherwise into the to field.
	 */
	private void updateDateField(Calendar c)
	{
		EditText dateField;
		if(selectedPickerID==FRM_DATE_DIALOG_ID)dateField=frmDateDisplay;
		else dateField=toDateDisplay;
		SimpleDateFormat formatter=new SimpleDateFormat(RiksConstants.DATE_FORMAT);
		dateField.setText(formatter.format(c.getTime()));
	}
	
	/**
	 * Opens a DatePickerDialog that starts at the target fragment's tempDate and sends its result
	 * to that fragment's datePickerListener; opening it also enables the submit button.
	 */
	@SuppressLint("ValidFragment")
	public static class DateDialogFragment extends DialogFragment 
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) 
		{
			super.onCreateDialog(savedInstanceState);
			// the fragment of the date fields, which the framework also gives back when it makes this dialog again
			TrnFragmentActivity trnFragment = (TrnFragmentActivity) getTargetFragment();
   	     	trnFragment.getTransactionsBtn.setEnabled(true);
			DatePickerDialog datePickerDlog = new DatePickerDialog(getActivity().getParent(), trnFragment.datePickerListener, 
                            trnFragment.tempDate.get(Calendar.YEAR), trnFragment.tempDate.get(Calendar.MONTH),
                            trnFragment.tempDate.get(Calendar.DATE));

			return datePickerDlog;
		}
	}
	
	/**
	 * Keeps the host as the submit listener; a host that does not implement OnSubmitListener fails
	 * at attach time with a ClassCastException that names it.
	 */
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);
	    try 
	    {
	        theOnSubmitListener = (OnSubmitListener) activity;
	    } 
	    catch (ClassCastException e) 
	    {
	        throw new ClassCastException(activity.toString() + " must implement OnSubmitListener");
	    }
	}
}
