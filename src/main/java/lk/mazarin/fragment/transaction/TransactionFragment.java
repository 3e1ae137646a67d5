/*
 * Builds a form for asking for transactions: one card, chosen through an employer and card picker
 * filled from RiksApp.ALL_CARDS, and a from date and to date. Both date fields share one
 * DateDialogFragment. Touching a field sets selectedPickerID and loads its text into tempDate, the
 * dialog opens on tempDate, and the chosen date is written back to the field that selectedPickerID
 * names. The submit button starts disabled. onResume enables it when a valid card is logged in,
 * and each click disables it again before passing the raw card number and both date strings to the
 * host activity's OnSubmitListener.
 */
package lk.mazarin.fragment.transaction;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.transaction.TransactionsActivity;
import lk.mazarin.adapters.CardDetailsArrayAdapter;
import lk.mazarin.adapters.EmployerListAdapter;
import lk.mazarin.uiwidget.CardDetailsSpinner;
import lk.mazarin.util.CardUtil;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.model.Employer;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;
import lk.mazarin.ws.model.Status;

@SuppressLint("SimpleDateFormat")
public class TransactionFragment extends Fragment {
	private static final String TAG = "TRANSACTION_FRGMNT";
	/**
	 * The picker reports a zero-based month, which updateDateField passes straight into
	 * Calendar.MONTH, where months are also zero-based.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener
	= new DatePickerDialog.OnDateSetListener() {

		// called when a date is set in the picker dialog
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {


			updateDateField(selectedYear, selectedMonth, selectedDay);
		}
	};
	/**
	 * updateDateField and the dialog use only the first two IDs, to tell the from field from the
	 * to field.
	 */
	static final int FRM_DATE_DIALOG_ID = 1;
	static final int TO_DATE_DIALOG_ID = 2;
	static final int DIALOG_LOADING_ID = 3;
	private EditText frmDateDisplay;
	private EditText toDateDisplay;
	private Button getTransactionsBtn;
	private CardDetailsSpinner cardNumDisplay;

	OnSubmitListener theOnSubmitListener;
	/**
	 * This decides which field the next picked date goes to, so it must be set before
	 * updateDateField runs or a dialog opens.
	 */
	int selectedPickerID;
	/**
	 * Shared calendar that gives the dialog its starting date. It begins as the current time and
	 * is overwritten by parsing whichever field was last touched.
	 */
	Calendar tempDate;
	@Override
	public void onResume() {


		super.onResume();
		RiksApp applicationContext =(RiksApp)  getActivity().getApplicationContext();

		Log.i("onresume trnfrgmnt", "theRiks.getLoggedInCardId() "+RiksApp.loggedInCardId);
		// onResume runs after onCreateView, so the button already exists here.
		if (!RiksConstants.ERROR_INVALID_VALUE.equals(RiksApp.loggedInCardId)){
			getTransactionsBtn.setEnabled(true);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View theContentView = inflater.inflate(R.layout.trn_input_table_view, null, false);
		final Spinner employerPickSpinner = (Spinner) theContentView.findViewById(R.id.transactions_employer_spinner);
		final TextView employerName = (TextView) theContentView.findViewById(R.id.transactions_employer_display);
		final TextView cardNumTextView = (TextView) theContentView.findViewById(R.id.transaction_card_display);
		cardNumDisplay = (CardDetailsSpinner) theContentView.findViewById(R.id.transactions_card_spinner);

		frmDateDisplay = (EditText) theContentView.findViewById(R.id.transactions_from_date);

		toDateDisplay = (EditText) theContentView.findViewById(R.id.transactions_to_date);
		List<Employer> employers = CardUtil.breakDownCardList(RiksApp.ALL_CARDS);

		if (employers != null && !employers.isEmpty()) {
			// With one employer there is no selection listener, so the card spinner keeps its
			// default position 0.
			if (employers.size() == 1) {	
				employerPickSpinner.setVisibility(View.GONE);
				employerName.setText(employers.get(0).getEmployerName());		
				showTheCards(employers.get(0), cardNumDisplay, cardNumTextView);				
				cardNumDisplay.setAdapter(new CardDetailsArrayAdapter(getActivity(), employers.get(0).getCardNoList(), RiksConstants.CardDisplayType.ALL));
			} else {
				
				employerName.setVisibility(View.GONE);
				final EmployerListAdapter emplistAdapter = new EmployerListAdapter(getActivity(), 
						R.layout.single_text_spinner_view, R.id.employer_name, employers);				
				employerPickSpinner.setAdapter(emplistAdapter);
				employerPickSpinner.setPrompt(getString(R.string.merchant_list_emplyer_spinner_title));						
				// Each employer choice rebuilds the card list and selects the first card whose
				// status accepts payment. For example, statuses blocked, active, active select
				// position 1. If no card qualifies, a toast shows when the last index is checked
				// and the selection stays 0. An empty list skips the loop and shows no toast.
				employerPickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {
						
						int cardIdSelectedPosition = 0;
						Employer selectedEmployer =  emplistAdapter.getItem(position);		
						showTheCards(selectedEmployer, cardNumDisplay, cardNumTextView);	
						CardDetailsArrayAdapter cardListAdapter = new CardDetailsArrayAdapter(RiksApp.getTheactivityRef(),
								selectedEmployer.getCardNoList(), RiksConstants.CardDisplayType.ALL);
						cardNumDisplay.setAdapter(cardListAdapter);
						List<SmartPhoneCardDataDTO> cardNOList = selectedEmployer.getCardNoList();
						for (int i=0; i<cardNOList.size(); i++){
							Status cardStatus= cardNOList.get(i).getStatus();
							
							if (Status.paymentAcceptedStatus(cardStatus)){
								cardIdSelectedPosition = i;
								break;
							} else{
								if (i == selectedEmployer.getCardNoList().size()-1) {									
									MessageDialogs.showToast(R.string.no_active_cards_toast, Toast.LENGTH_LONG);
						        }
							}
						}
						
						cardNumDisplay.setSelection(cardIdSelectedPosition);
				        cardNumDisplay.setPromptId(R.string.merchant_list_card_spinner_title);	
				       
						
					}
					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
			}
		} else {
			// With no employers, both pickers are hidden and both date fields are disabled, so no
			// dialog can open.
			MessageDialogs.showToast(R.string.no_active_cards_toast, Toast.LENGTH_SHORT);

			employerPickSpinner.setVisibility(View.GONE);
			employerName.setText(getString(R.string.no_active_cards_error));		
				
			
			cardNumDisplay.setVisibility(View.GONE);
			cardNumTextView.setVisibility(View.VISIBLE);
			cardNumTextView.setText(getString(R.string.no_active_cards_error));
			
			frmDateDisplay.setEnabled(false);
			toDateDisplay.setEnabled(false);									

		}

		tempDate = new GregorianCalendar();

		toDateDisplay.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {	     	
				// Acting only on ACTION_DOWN stops one tap from opening two dialogs. If parsing
				// fails, tempDate keeps its earlier value and the dialog still opens.
				if(event.getAction() == MotionEvent.ACTION_DOWN) { 					
					SimpleDateFormat dateFormat =  new SimpleDateFormat(RiksConstants.DATE_FORMAT);
					selectedPickerID=TO_DATE_DIALOG_ID;
					try {
						Log.d(TAG, "ontouch date validation"+((EditText)v).getText().toString());
						Date dateVal =  dateFormat.parse (((EditText)v).getText().toString());
						tempDate.setTime(dateVal);

					} catch (ParseException e) {

						e.printStackTrace();
					}
					DateDialogFragment dateDlog =  new DateDialogFragment();
					dateDlog.setTargetFragment(TransactionFragment.this, 0);
					dateDlog.show(getActivity().getSupportFragmentManager(),"date1");
				}				

				// Returning false lets the EditText handle the touch as well. The from-date
				// listener returns true and consumes it.
				return false;
			}
		});
		// The to date is written as today before the month is subtracted below, so the default
		// range runs from one month ago to today.
		selectedPickerID=TO_DATE_DIALOG_ID;
		updateDateField(tempDate); 
		frmDateDisplay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {	  
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					selectedPickerID=FRM_DATE_DIALOG_ID;
					SimpleDateFormat dateFormat =  new SimpleDateFormat(RiksConstants.DATE_FORMAT);				
					try {

						Date dateVal =  dateFormat.parse (((EditText)v).getText().toString());
						tempDate.setTime(dateVal);
					} catch (ParseException e) {
						e.printStackTrace();
						Log.e(TAG, "exception in creating dlog");
					}

					DateDialogFragment dateDlog =  new DateDialogFragment();
					dateDlog.setTargetFragment(TransactionFragment.this, 0);
					dateDlog.show(getActivity().getSupportFragmentManager(),"date1");
				}
				return true;
			}
		});
		selectedPickerID=FRM_DATE_DIALOG_ID; 
		// Calendar.add clamps the day of the month. On the 31st, for example, the from date
		// becomes the last day of the previous month if that month is shorter.
		tempDate.add(Calendar.MONTH, -1);
		updateDateField(tempDate);      

		getTransactionsBtn = (Button) theContentView.findViewById(R.id.transactions_submit_button);
		// The button stays disabled until onResume finds a valid logged-in card id.
		getTransactionsBtn.setEnabled(false);
		getTransactionsBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabling the button blocks repeat submits until the next onResume enables it
				// again.
				getTransactionsBtn.setEnabled(false); 
				SmartPhoneCardDataDTO selected = (SmartPhoneCardDataDTO) cardNumDisplay.getSelectedItem();
				TransactionsActivity.employerName = selected.getEmployerName();
				// The activity statics get the card number with spaces and leading zeros added for
				// display, while the listener below gets the plain card number.
				TransactionsActivity.cardID = StringUtil.addSpaceAndLeadingZeros(selected.getCardNo().toString());
				theOnSubmitListener.getTransactions(selected.getCardNo().toString(), frmDateDisplay.getText().toString(), toDateDisplay.getText().toString());
				Log.d(TAG, "on click selected Btn");
			}
		});

		return theContentView;
	}

	/**
	 * A single card is shown as formatted text in place of the spinner. Any other count shows the
	 * spinner.
	 */
	private void showTheCards(Employer selectedEmployer, Spinner cardNoSpinner, TextView cardNoTextView){
	
		if (selectedEmployer.getCardNoList().size() == 1) {
			cardNoSpinner.setVisibility(View.GONE);
			cardNoTextView.setVisibility(View.VISIBLE);
			String cardNoString = selectedEmployer.getCardNoList().get(0).getCardNo().toString();
			cardNoString = StringUtil.addSpaceAndLeadingZeros(cardNoString);
			cardNoTextView.setText(cardNoString);
		} else {
			cardNoSpinner.setVisibility(View.VISIBLE);
			cardNoTextView.setVisibility(View.GONE);
		}
		
	}
	private void updateDateField(int year, int monthOfYear, int dayOfMonth) {
		// A new calendar keeps the current time of day, and only the year, month and day come from
		// the picker.
		Calendar c =new GregorianCalendar();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH,monthOfYear);
		c.set(Calendar.DAY_OF_MONTH,dayOfMonth);
		updateDateField(c);  

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}
	private void updateDateField(Calendar c) {
		EditText dateField;
		// FRM_DATE_DIALOG_ID selects the from field, and every other value selects the to field.
		if (selectedPickerID == FRM_DATE_DIALOG_ID) { 
			dateField = frmDateDisplay;

		} else {
			dateField = toDateDisplay;
		}
		// This uses the same DATE_FORMAT the touch listeners parse, so a written date can be read
		// back into tempDate.
		SimpleDateFormat dateFormat =  new SimpleDateFormat(RiksConstants.DATE_FORMAT);
		dateField.setText(dateFormat.format(c.getTime()));  

	}
	@SuppressLint("ValidFragment")
	public static class DateDialogFragment extends DialogFragment {


		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			// the fragment of the date fields, which the framework also gives back when it makes this dialog again
			TransactionFragment trnFragment = (TransactionFragment) getTargetFragment();
			// The target fragment is set by the touch listeners before show(). The picker opens on
			// the year, month and day of that fragment's tempDate and reports back through its
			// datePickerListener.
			DatePickerDialog theDialog = new DatePickerDialog(getActivity().getParent(),trnFragment.datePickerListener, 
					trnFragment.tempDate.get(Calendar.YEAR), trnFragment.tempDate.get(Calendar.MONTH),
					trnFragment.tempDate.get(Calendar.DAY_OF_MONTH));

			return theDialog;
		}
	}	

	public interface OnSubmitListener {
		/**
		 * The from and to strings reach the host activity exactly as the fields show them, in
		 * RiksConstants.DATE_FORMAT.
		 */
		public void getTransactions(String cardNo, String frm, String to);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host activity does not implement OnSubmitListener, the cast fails and
			// theOnSubmitListener stays null.
			theOnSubmitListener  = (OnSubmitListener) activity;
		} catch (ClassCastException e) {

		}

	}	


}
