/*
 * Validates the entered credentials, calls the login web service on a background task, and then
 * either shows an error row in a two-column list or switches the hosting tab activity to its
 * normal tabs. callLoginThread checks for empty fields and a valid personal-number pattern, stores
 * the user name in RiksApp and starts LoginWSThread. That task saves the mobile payment access
 * right and returns Boolean true, false or null, which onPostExecute passes to
 * handleLoginResponse. On true, card details are fetched first and the tabs switch only when that
 * task finishes.
 */
package lk.mazarin.activity.login;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.activity.MainTabActivity;
import lk.mazarin.dao.NFCSettingsDataSource;
import lk.mazarin.fragment.login.CredentialSavingHandler;
import lk.mazarin.fragment.login.LoginBoxFragment;
import lk.mazarin.task.GeneralCardDetailsRetrieverTask;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.AccessInfo;
import lk.mazarin.ws.model.AuthenticatedStatus;
import lk.mazarin.ws.model.MobilePaymentAccessRightOption;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class LoginActivity extends FragmentActivity implements LoginBoxFragment.LoginHandleListener
{
	private static final String TAG = "LOGIN_ACTIVITY";
	
	private ListView theList;
	private SimpleAdapter theadaptr;
	/**
	 * Backing list shared with theadaptr; each message is one map whose "label_one" key fills the
	 * first column, and every update clears the list first so only one message shows.
	 */
	private List<HashMap<String,String>> theData;
	public ProgressDialog theProgressDlog;
	RiksApp app;
	NFCSettingsDataSource nfcSettings; 
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "oncreate");
		setContentView(R.layout.login_view);
		theData = new ArrayList<HashMap<String, String>>();		
		theadaptr = new SimpleAdapter(this, theData, 
										R.layout.two_column_list_view,
										new String[] {"label_one", "label_two"}, 
										new int[] { R.id.label_one,R.id.label_two } );
		theList = (ListView)findViewById(R.id.login_info_list);
		theList.setAdapter(theadaptr);
		
		Resources theRes = getApplicationContext().getResources();
		app = (RiksApp) getApplication();
		theProgressDlog = new ProgressDialog(this);
		theProgressDlog.setMessage(theRes.getString(R.string.login_progress));
	
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Runs on the UI thread from LoginWSThread.onPostExecute: null means the web service call
	 * threw, false means authentication was rejected, and true means success.
	 */
	public void handleLoginResponse(Boolean respons)
	{
		RiksApp.setTheActivityRef(this);
		HashMap<String, String> row = new HashMap<String, String>();
		if(respons==null)
		{
			Toast.makeText(this, getString(R.string.server_down), Toast.LENGTH_SHORT).show();
		}
		else if(!respons)
		{
			theData.clear();
			row.put("label_one", getString(R.string.login_incorrect_credentials));
			theData.add(row);
			theadaptr.notifyDataSetChanged();
			new CredentialSavingHandler().execute(RiksApp.getTheSharedPreferences(), false);
			Log.d(TAG, "false credentials remove remember me");
		}
		else
		{			
			// Switching tabs waits for the card details task to finish; its result list is ignored
			// here.
			new GeneralCardDetailsRetrieverTask() {
				@Override
				protected void onPostExecute(List<SmartPhoneCardDataDTO> result) {
					changeTabs();
				}
			}.execute(RiksApp.getLoggedInUserName());
			Log.d(TAG, "OK credentials remember me");						
		}
	}

	private void changeTabs()
	{
		// Needs this activity to be hosted inside MainTabActivity; a different or missing parent
		// makes the cast or the call fail.
		MainTabActivity topOne = (MainTabActivity)getParent();
		topOne.setNormalTabs();
	}

	
	public void callLoginThread(String userName, String passwrd)
	{
		HashMap<String, String> row = new HashMap<String, String>();
		// Empty fields are reported before the format check, so a blank user name never reaches
		// the pattern test.
		if(userName.equals("")|| passwrd.equals(""))
		{
			theData.clear();
			row.put("label_one", getString(R.string.login_both_not_entered));
			theData.add(row);
			theadaptr.notifyDataSetChanged();
		}
		else
		{
			if (!validateUsernamePersonalNum(userName))
			{
				theData.clear();
				row.put("label_one", getString(R.string.login_invalid_pnum_format));
				theData.add(row);
				theadaptr.notifyDataSetChanged();
			}
			else
			{
				// The user name is stored as typed; only the copy in the task's argument array is
				// converted by StringUtil.
				RiksApp.setLoggedInUserName(userName);
				new LoginWSThread().execute(userName, passwrd);
			}
		}
	}

	/**
	 * Returns true at the first pattern in RiksConstants.pNumberValidPatterns that matches the
	 * whole string, since Matcher.matches needs a full match; returns false if none match or the
	 * array is empty; each pattern is compiled again on every call.
	 */
	private boolean validateUsernamePersonalNum(String personalNum)
	{
		boolean bool;
		for(int i=0;i<RiksConstants.pNumberValidPatterns.length; i++)
		{
			Pattern p = Pattern.compile(RiksConstants.pNumberValidPatterns[i]);
			Matcher m = p.matcher(personalNum);
			if(m.matches())
			{
				return bool = true;
			}
		}
		return bool =false;
	}

	
	public class LoginWSThread extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			theProgressDlog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... credentials)
		{
			// Stays null if anything below throws, which handleLoginResponse reports as the server
			// being down.
			Boolean b = null;
			try
			{	
				credentials[0] = StringUtil.getPNumberFromFormattedString(credentials[0]);
				AccessInfo loginResult = GeneralWS.callLoginNewWS(credentials[0],credentials[1]);
				// The access right is saved to preferences before the authentication status is
				// checked, so it is written for failed logins too.
				if (loginResult.getMobilePaymentAccessRightOption() == MobilePaymentAccessRightOption.ENABLED)	
					MainTabActivity.haveAccessRight= true;
				else
					MainTabActivity.haveAccessRight= false;
				SharedPreferences sp = RiksApp.getTheSharedPreferences();
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean(RiksConstants.RIKS_ACCESS_RIGHTS, MainTabActivity.haveAccessRight);
				editor.commit();
				boolean loginResultBool=false;
				if(loginResult.getAuthenticationStatus()== AuthenticatedStatus.SUCCESSFUL)
				{
					RiksApp.ALL_CARDS = null;
					RiksApp.MOBILE_PAYMENT_ENABLED_CARDS = null;
					loginResultBool = true;
				}
				b=loginResultBool;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}												
			return b;
		}
		
		@Override
		protected 	void onPostExecute(Boolean response)
		{	
			LoginActivity.this.handleLoginResponse(response);
			theProgressDlog.dismiss();
		}		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen clears any message that is shown.
		theData.clear();
		theadaptr.notifyDataSetChanged();
	}

		
}
