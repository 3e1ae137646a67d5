/*
 * Lets the user type a card number, fetches its balance from a SOAP web service on a background
 * task, and shows the result as label/value rows in a list. The submit handler validates the
 * number and checks connectivity before starting ChkBalWSThread, whose doInBackground turns faults
 * into sentinel balance codes that setResponse maps to error rows or a toast on the UI thread. On
 * success the card ID is saved to shared preferences and copied into static fields of
 * CheckBalanceWidgetProvider, which onResume reads back to prefill the field. The text-watcher
 * callbacks insert a space after the fourth digit and enable or disable the submit button
 * depending on where each edit happens.
 */
package lk.mazarin.activity.checkbal;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.appwidget.CheckBalanceWidgetProvider;
import lk.mazarin.util.CardUtil;
import lk.mazarin.util.KeypadManager;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.NetworkStat;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.CardBalanceDTO;

import org.ksoap2.SoapFault;

public class CheckBalanceActivity extends FragmentActivity implements
		TextWatcher {
	private static final String TAG = "CHECK_BALANCE_ACTIVITY";
	private Button buttonCheckBalance;
	private EditText inputCardNumber;
	private ListView balanceInformationList;
	/**
	 * Backing rows for simpleAdapter, each map keyed by label_one and label_two; the list is
	 * changed in place, so the adapter must be notified after every change.
	 */
	List<HashMap<String, String>> data;
	SimpleAdapter simpleAdapter;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the running task.
	 */
	private ProgressDialog progress;
	RiksApp riksApp;
	SharedPreferences sp;

	/**
	 * Takes the space-stripped card number as its one parameter and yields a CardBalanceDTO whose
	 * balance carries either the real value or an error code.
	 */
	private class ChkBalWSThread extends AsyncTask<String, Void, CardBalanceDTO> {
		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(CheckBalanceActivity.this, "",
					getString(R.string.check_balance_loadingwheel));
			super.onPreExecute();
		}

		@Override
		protected CardBalanceDTO doInBackground(String... s) {
			CardBalanceDTO response;
			String cardNum = s[0];
			try {
				response = GeneralWS.callChkBalanceNewWS(cardNum);
			} catch (SoapFault sf) {
				// Fault text containing "cannot be found" becomes -1003 and any other SOAP fault
				// -1002; setResponse compares these codes with getBalance() to choose the error
				// message.
				if (sf.faultstring.contains("cannot be found")) {
					response = new CardBalanceDTO("-1003");
				} else {
					response = new CardBalanceDTO("-1002");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG,"exception caught :"+ex.getLocalizedMessage());
				// Any other failure, such as a network error, is reported with
				// GeneralWS.ERROR_NUM, which setResponse shows as a server-down toast instead of a
				// list row.
				response = new CardBalanceDTO(GeneralWS.ERROR_NUM.toString());
			}
			return response;
		}

		@Override
		protected void onPostExecute(CardBalanceDTO response) {
			// Runs on the UI thread, so the adapter can be updated here; the dialog is dismissed
			// only after the rows are set.
			setResponse(response);
			progress.dismiss();
		}
	}

	/**
	 * Clears the list, then picks one outcome by comparing the balance with the sentinel codes as
	 * doubles: null or -1002 gives an invalid-number row, -1003 a non-existing-card row, ERROR_NUM
	 * a toast, and any other value three rows of card number, formatted balance and last top-up
	 * date. The codes are whole numbers, so "-1002" parses to exactly -1002.0 and the == test
	 * matches.
	 */
	public void setResponse(CardBalanceDTO cardBalance) {
		data.clear();
		HashMap<String, String> row = new HashMap<String, String>();
		if (cardBalance == null) {
			row.put("label_one", this
					.getString(R.string.invalid_card_number_err));
			data.add(row);
		} else if (cardBalance.getBalance() == Double
				.parseDouble(GeneralWS.ERROR_NUM.toString())) {
			// This branch adds no row, so the list stays empty after the clear above.
			MessageDialogs.showToast(R.string.server_down, Toast.LENGTH_LONG);
		} else if (cardBalance.getBalance() == Double.parseDouble("-1002")) {
			row.put("label_one", this
					.getString(R.string.invalid_card_number_err));
			data.add(row);
		} else if (cardBalance.getBalance() == Double.parseDouble("-1003")) {
			row.put("label_one", this
					.getString(R.string.non_existing_card_number_err));
			data.add(row);
		} else {
			// The saved ID is padded and spaced by StringUtil, while the widget's cardId keeps the
			// typed text with spaces removed, so the two stored forms differ.
			sp = RiksApp.getTheSharedPreferences();
			SharedPreferences.Editor theEditor = sp.edit();
			String cardID = StringUtil.addSpaceAndLeadingZeros(inputCardNumber
					.getText().toString());
			theEditor.putString(RiksConstants.CARDID, cardID);
			theEditor.commit();
			CheckBalanceWidgetProvider.cardId = inputCardNumber.getText()
					.toString().replace(" ", "");
			// The formatted balance is kept in the widget field and reused as the balance row's
			// value, so the list and the widget show the same string.
			CheckBalanceWidgetProvider.bal = CardUtil
					.getCurrencyFormattedStringWithoutSymbol(this,
							cardBalance.getBalance());

			row.put("label_one", this.getString(R.string.card_number_lbl));
			row.put("label_two", inputCardNumber.getText().toString());
			data.add(row);

			HashMap<String, String> row1 = new HashMap<String, String>();
			row1.put("label_one", this.getString(R.string.card_balance_lbl));
			row1.put("label_two", CheckBalanceWidgetProvider.bal);
			data.add(row1);

			HashMap<String, String> row2 = new HashMap<String, String>();
			row2.put("label_one", this.getString(R.string.card_topup_lbl));
			row2.put("label_two", cardBalance.getLastTopupDate());
			data.add(row2);
		}
		simpleAdapter.notifyDataSetChanged();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_check_balance);
		riksApp = (RiksApp) getApplicationContext();
		this.buttonCheckBalance = (Button) findViewById(R.id.check_balance_button);
		this.inputCardNumber = (EditText) findViewById(R.id.check_balance_card);
		this.balanceInformationList = (ListView) findViewById(R.id.check_balance_info_list);
		// The button starts disabled and is enabled by onResume when a stored card is found, or by
		// the text watcher as digits are typed.
		buttonCheckBalance.setEnabled(false);
		balanceInformationList.setEnabled(false);
		data = new ArrayList<HashMap<String, String>>();
		simpleAdapter = new SimpleAdapter(this, data, R.layout.two_column_list_view,
				new String[] { "label_one", "label_two" }, new int[] {
						R.id.label_one, R.id.label_two });
		balanceInformationList.setAdapter(simpleAdapter);

		inputCardNumber.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tapping the field clears it only when it shows the placeholder text "No valid
				// card".
				if (inputCardNumber.getText().toString()
						.equals("No valid card")) {
					inputCardNumber.setText("");
				}
			}
		});
		inputCardNumber.addTextChangedListener(this);
		buttonCheckBalance.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				Tracker t = ((RiksApp) getApplication()).getTracker(
						RiksApp.TrackerName.APP_TRACKER);
				t.send(new HitBuilders.EventBuilder()
				    .setCategory("CHECKBAL")
				    .setAction("CHECK")
				    .setLabel("Submit")
				    .build());
				
				// Old results are cleared before validation so nothing stale stays visible when
				// validation or the connectivity check stops the request.
				data.clear();
				simpleAdapter.notifyDataSetChanged();
				if (validateNumber()) {
					String cardId = "";
					// The task starts only when showNotConnectedDialog returns false.
					if (!NetworkStat.showNotConnectedDialog(CheckBalanceActivity.this)) {
						
						cardId = inputCardNumber.getText().toString().replace(
						" ", "");
						new ChkBalWSThread().execute(cardId);
					}
				}
				// The keypad is hidden whether or not a request was sent.
				KeypadManager.removeKeyPad(inputCardNumber, getParent());
			}
		});
	}
	@Override
	protected void onStart() {
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	@Override
	protected void onResume() {
		// The prefill sources run in order and each later match overwrites the field: first the
		// widget's static cardId if at least 8 characters long, then the saved CARDID or, lacking
		// it, MOBILECARDID, and last the first entry of RiksApp.ALL_CARDS, which wins whenever
		// that list is non-empty.
		if (CheckBalanceWidgetProvider.cardId != null
				&& CheckBalanceWidgetProvider.cardId != ""
				&& CheckBalanceWidgetProvider.cardId.length() >= 8) {
			inputCardNumber.setText(StringUtil
					.addSpaceAndLeadingZeros(CheckBalanceWidgetProvider.cardId));
			buttonCheckBalance.setEnabled(true);
		}
		sp = RiksApp.getTheSharedPreferences();
		String lastCardID = sp.getString(RiksConstants.CARDID, "");
		if (lastCardID.length() > 0) {
			inputCardNumber.setText(StringUtil
					.addSpaceAndLeadingZeros(lastCardID));
			CheckBalanceWidgetProvider.cardId = lastCardID;
			buttonCheckBalance.setEnabled(true);
		}else{
		     // This fallback fills the field but, unlike the CARDID branch, leaves the widget's
		     // cardId unchanged.
		     lastCardID = sp.getString(RiksConstants.MOBILECARDID, "");
		if (lastCardID != null && lastCardID.length() > 0) {
			inputCardNumber.setText(StringUtil
					.addSpaceAndLeadingZeros(lastCardID));
			buttonCheckBalance.setEnabled(true);
		}
		}
		if(RiksApp.ALL_CARDS!=null && !RiksApp.ALL_CARDS.isEmpty()){
			inputCardNumber.setText(StringUtil
					.addSpaceAndLeadingZeros(RiksApp.ALL_CARDS.get(0).getCardNo().toString()));
			CheckBalanceWidgetProvider.cardId = RiksApp.ALL_CARDS.get(0).getCardNo().toString();
			buttonCheckBalance.setEnabled(true);
		}
		super.onResume();

	}

	/**
	 * Strips spaces and parses the rest as an int: null text or any parse failure gives false and
	 * every number that parses gives true, so "1234 5678" becomes 12345678 and passes, while a
	 * value above 2147483647 fails to parse and returns false.
	 */
	public boolean validateNumber() {
		if (this.inputCardNumber.getText() == null) {
			Log.d(TAG, "this.cardNumTxt.getText()==null)");
			return false;
		}
		int cardNumInt;
		try {
			cardNumInt = Integer.parseInt(this.inputCardNumber.getText()
					.toString().replace(" ", ""));
			if (cardNumInt > 0) {
				return true;
			}
		} catch (NumberFormatException ex) {
			return false;
		} catch (Exception e) {
			return false;
		}
		Log.d(TAG, "validateNumber end");
		return true;
	}

	@Override
	protected void onPause() {
		// Results are cleared on pause, and onResume prefills only the input field, so the list
		// comes back empty.
		data.clear();
		this.simpleAdapter.notifyDataSetChanged();
		KeypadManager.removeKeyPad(inputCardNumber, getParent());
		super.onPause();
	}
	
	/**
	 * Empty and without a super call, so the framework saves no view state, including the typed
	 * text.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void afterTextChanged(Editable s) {
	}

	/**
	 * Drives the submit button from the edit position: deleting the ninth character (start 8,
	 * count 1) disables it, any other edit at 8 or a deletion at 9 enables it and hides the
	 * keypad, edits past 9 put back the prior text s with the cursor at start, and edits before 7
	 * disable it unless the text already has nine characters, as "1234 5678" does.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (start == 8) {
			if (count == 1) {
				this.buttonCheckBalance.setEnabled(false);
			} else {
				this.buttonCheckBalance.setEnabled(true);
				KeypadManager.removeKeyPad(inputCardNumber, this);
			}
		} else if (start == 9 && count == 1) {
			this.buttonCheckBalance.setEnabled(true);
			KeypadManager.removeKeyPad(inputCardNumber, this);
		} else {

			if (start > 8) {
				inputCardNumber.setText(s);
				inputCardNumber.setSelection(start);
			}
			if (start < 7 && inputCardNumber.getText().length() != 9) {
				this.buttonCheckBalance.setEnabled(false);
			}
		}

	}

	/**
	 * Inserts the space after the fourth digit: typing the fourth character (start 3, nothing
	 * replaced) turns "123" into "1234 " with the cursor at 5, and a character arriving at index 4
	 * with no space rebuilds "12345" as "1234 5" with the cursor at 6. setText replaces the whole
	 * text, so the nested callbacks arrive with start 0 and match none of these cases.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start == 4 && before == 0) {
			inputCardNumber.setText(s.subSequence(0, 4) + " "
					+ s.subSequence(4, 5));
			inputCardNumber.setSelection(start + 2);
		}
		if (start == 3 && before == 0) {
			inputCardNumber.setText(s + " ");
			inputCardNumber.setSelection(start + 2);
		} else if (start == 5 && before == 1) {
			inputCardNumber.setText(s.subSequence(0, s.length() - 1));
			inputCardNumber.setSelection(s.length() - 1);
		}
	}

}
