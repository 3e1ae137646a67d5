/*
 * Lets the user enter a card number when a balance widget is added, formatting it as "xxxx xxxx"
 * while typing and enabling submit around the nine-character form. Submitting fetches the balance
 * in ChkBalWSThread. A non-negative result is saved to shared preferences and the provider's
 * static fields, and createWidget then draws the widget through CheckBalanceWidgetProvider and
 * returns RESULT_OK with the widget ID. A negative result clears the provider's cardId and shows a
 * toast for either an invalid card or a server failure.
 */
package lk.mazarin.appwidget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Toast;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.checkbal.CheckBalanceActivity;
import lk.mazarin.util.KeypadManager;
import lk.mazarin.util.NetworkStat;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.CardBalanceDTO;

import org.ksoap2.SoapFault;

public class CheckBalanceWidgetSetupActivity extends Activity implements
		TextWatcher {

	private static final String TAG = "WIDGET_CONFIG_ACTIVITY";
	EditText cardIdText;
	Button submitButton;
	ProgressDialog progress;
	String cardIdSet;
	CheckBalanceActivity checkBalanceActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.check_balance_widget_config);
		checkBalanceActivity = new CheckBalanceActivity();
		RiksApp.setTheActivityRef(this);

		cardIdText = (EditText) findViewById(R.id.widget_config_cardID);
		submitButton = (Button) findViewById(R.id.widget_config_button);
		submitButton.setEnabled(false);
		cardIdText.addTextChangedListener(this);

		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.check_balance_loadingwheel));
		SharedPreferences theSharedPreferences = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
		cardIdSet = theSharedPreferences.getString(RiksConstants.CARDID, "");

		if (!cardIdSet.equals("")) {
			cardIdSet = StringUtil.addSpaceAndLeadingZeros(cardIdSet);
		}
		// A stored ID is prefilled and submit enabled only if, after padding, it has at least 8
		// characters.
		if (cardIdSet != null && !cardIdSet.equals("") && cardIdSet.length() >= 8) {
			cardIdText.setText(cardIdSet);
			submitButton.setEnabled(true);
		}

		submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String enteredCardId = "";
                enteredCardId = cardIdText.getText().toString();
                if (!NetworkStat.showNotConnectedDialog(CheckBalanceWidgetSetupActivity.this)) {
                    // Runs only when showNotConnectedDialog returns false; bal is set to the
                    // default text first, replacing any earlier balance, and is overwritten only
                    // on success.
                    CheckBalanceWidgetProvider.bal = getString(R.string.widget_balance_string_default);
                    ChkBalWSThread wsThread = new ChkBalWSThread();
                    wsThread.execute(new String[]{enteredCardId});
                }
            }
        });
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// count is how many characters at start are about to be replaced: at index 8, deleting one
		// (count 1) leaves fewer than nine and disables submit, while typing the ninth (count 0)
		// enables it and hides the keypad.
		if (start == 8) {
			if (count == 1) {
				submitButton.setEnabled(false);
			} else {
				submitButton.setEnabled(true);
				KeypadManager.removeKeyPad(cardIdText,this);
			}
		}else if (start == 9 && count == 1) {
			// count 1 at index 9 means a tenth character is being removed, leaving nine, so submit
			// is enabled.
			submitButton.setEnabled(true);
			KeypadManager.removeKeyPad(cardIdText,this);	//remove keypad
		}else {
			if (start > 8) {
				// For edits beyond index 8, the field is set back to s, its text before this edit,
				// with the cursor at start.
				cardIdText.setText(s); // set the entered text(input) as edittext
				// text
				cardIdText.setSelection(start); // show the cursor at the end of
				// the input
			}
			// Below index 7, submit is turned off unless the field already holds nine characters.
			if (start < 7 && cardIdText.getText().length() != 9) {
				submitButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (start == 4 && before == 0) {
			// A fifth character arriving with no space before it: "12345" becomes "1234 5" with
			// the cursor at 6; only the character at index 4 is kept after the space.
			cardIdText.setText(s.subSequence(0, 4) + " "
					+ s.subSequence(4, 5));
			cardIdText.setSelection(start + 2);
		}
		if (start == 3 && before == 0) {
			// Typing the fourth character appends the separator: "1234" becomes "1234 " with the
			// cursor at 5.
			cardIdText.setText(s + " ");
			cardIdText.setSelection(start + 2); // cursor next to space
			// appended
		} else if (start == 5 && before == 1) {
			// Deleting the character right after the space also drops the space: "1234 5" losing
			// "5" leaves "1234 ", which is set back to "1234".
			cardIdText.setText(s.subSequence(0, s.length() - 1));
			cardIdText.setSelection(s.length() - 1);
		}

	}

	/**
	 * Runs only after a successful fetch and uses the bal and cardId that ChkBalWSThread already
	 * set, so setStandardWidgetText does not reread preferences. Without extras, nothing happens
	 * and the activity stays open.
	 */
	private void createWidget() {

		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();

		if (extras != null) {
			// Falls back to INVALID_APPWIDGET_ID when the launching intent lacks the widget ID.
			final int mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.check_balance_appwidget);
			CheckBalanceWidgetProvider.setStandardWidgetText(RiksApp.getTheactivityRef(), views);
			CheckBalanceWidgetProvider.setupClickActions(RiksApp.getTheactivityRef(), views);

			final Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}

	}



	private class ChkBalWSThread extends AsyncTask<String, Void, CardBalanceDTO> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress.show();
		}

		@Override
		protected CardBalanceDTO doInBackground(String... params) {

			CardBalanceDTO balance;

			try {
				Log.i(TAG, "do in back ground");
				// Only IDs of 8 or more characters become the provider's cardId; shorter ones are
				// still sent to the service, but cardId keeps its earlier value.
				if (params[0].length() >= 8) {
					CheckBalanceWidgetProvider.cardId = params[0];
				}
				balance = GeneralWS.callChkBalanceNewWS(params[0]);

			} catch (SoapFault sf) {
				sf.printStackTrace();
				// A fault mentioning "cannot be found" maps to -1003, which onPostExecute reports
				// as an invalid card; other faults give -1002, shown as server down, and any other
				// exception uses GeneralWS.ERROR_NUM.
				if (sf.faultstring.contains("cannot be found")) {
					balance = new CardBalanceDTO("-1003");
				} else {
					Log.e(TAG, "soap fault fault code:" + sf.faultcode);
					balance = new CardBalanceDTO("-1002");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "" + e.getLocalizedMessage());
				balance = new CardBalanceDTO(GeneralWS.ERROR_NUM.toString());
			}
			return balance;
		}

		@Override
		protected void onPostExecute(CardBalanceDTO response) {
			progress.dismiss();


			// Any non-negative balance, zero included, counts as success.
			if (response.getBalance() >= 0.0) {

				Log.i(TAG, "Setting balance on button click");
				SharedPreferences sharedPrefsNew = RiksApp.getTheactivityRef().getSharedPreferences(RiksConstants.PREFS_NAME,Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPrefsNew.edit();
				// Saves the provider's cardId, which can still be an earlier value when the
				// entered ID was shorter than 8 characters.
				prefEditor.putString(RiksConstants.CARDID, CheckBalanceWidgetProvider.cardId);
				prefEditor.putString(RiksConstants.WIDGET_LAST_LOADED_BALANCE, String.valueOf(response.getBalance()));
				prefEditor.commit();
				CheckBalanceWidgetProvider.bal =  String.valueOf(response.getBalance());
				createWidget();
			}else{
				// The widget text drawn after this shows an empty card number, because bal is no
				// longer the not-loaded marker and preferences are not reread.
				CheckBalanceWidgetProvider.cardId = "";
				String toastMessage;
				if(response.getBalance() == -1003){
					toastMessage =  getString(R.string.invalid_card_number_err);
				}else{
					toastMessage = getString(R.string.server_down);
				}
				Toast.makeText(RiksApp.getTheactivityRef(), toastMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
