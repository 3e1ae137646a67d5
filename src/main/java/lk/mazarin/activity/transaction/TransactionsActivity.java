/*
 * Lets the user pick a card and a date range in an input fragment, checks the range, saves the
 * chosen card to shared preferences and fetches the card's transactions with a background task in
 * pages of 20. The task fills the application-wide RiksApp.txnList. The first non-empty page swaps
 * the input fragment for a display fragment and shows the header table, while later pages, asked
 * for through getMoreTxnValues, only refresh the display's adapter. Paging state lives in static
 * fields (theOffSet, totalTxnsRecieved, displayFragmentID), so all instances share it, and it is
 * reset whenever the input fragment is added again. Errors and empty results appear as a single
 * row in the activity's own list.
 */
package lk.mazarin.activity.transaction;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lk.mazarin.R;
import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.fragment.transaction.TransactionDisplayFragment;
import lk.mazarin.fragment.transaction.TransactionFragment;
import lk.mazarin.util.MessageDialogs;
import lk.mazarin.util.NetworkStat;
import lk.mazarin.util.RiksAnalytics;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.client.GeneralWS;
import lk.mazarin.ws.model.CardTransactionData;

import org.ksoap2.SoapFault;

public class TransactionsActivity extends FragmentActivity implements
		TransactionFragment.OnSubmitListener,TransactionDisplayFragment.TheScrollHandler
{
	private static final String TAG = "TRANSACTION_ACTIVITY";
	/**
	 * Backing rows for theList, keyed label_one and label_two to match the adapter's column
	 * mapping; the shown code only ever puts one message row in it.
	 */
	private List<HashMap<String, String>> theData;
	private ListView theList;
	private SimpleAdapter theadaptr;
	private GetTxnsWSThread theGetTxnThread;
	private ProgressDialog progress;
	TableLayout trnInfoTable;
	Button getTrnButton;
	final static int TRN_INPUT_FRAGMENT=1;
	final static int TRN_DISPLAY_FRAGMENT=2;
	/**
	 * Tells onBackPressed which fragment is on top, TRN_INPUT_FRAGMENT or TRN_DISPLAY_FRAGMENT; it
	 * is static, so all activity instances share it.
	 */
	static int displayFragmentID;
	/**
	 * Index of the first transaction in the page being asked for; 0 means the first page, which
	 * also tells addTrnDisplayFragment to create the display fragment rather than refresh it.
	 */
	static int theOffSet;
	final static int MAX_NUM_OF_TXNS=20;
	/**
	 * Size of the last page received; a value below MAX_NUM_OF_TXNS means the server had no more
	 * rows, so getMoreTxnValues stops asking.
	 */
	static int totalTxnsRecieved;
	/**
	 * Public static values written into the header table by addTrnDisplayFragment.
	 */
	public static String employerName="test";
	public static String cardID="test card";
	/**
	 * The last validated query, kept so getMoreTxnValues can repeat it for later pages.
	 */
	String cardNumbrString;
	String fromdDateString;
	String toDateString;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG,"transaction activity onCreate");
		
		View contentView=getLayoutInflater().inflate(R.layout.transactions_view, null, false);
		setContentView(contentView);
		trnInfoTable=(TableLayout)contentView.findViewById(R.id.transaction_emp_name_card_table);
		trnInfoTable.setVisibility(View.GONE);
		addTrnInputFragment();
		theData = new ArrayList<HashMap<String, String>>();
		theList=(ListView)findViewById(R.id.transaction_info_list);
		theadaptr=new SimpleAdapter(this,
				theData,
				R.layout.two_column_list_view,
				new String[] {"label_one", "label_two" },
			new int[] { R.id.label_one, R.id.label_two });
		theList.setAdapter(theadaptr);
		
		RiksAnalytics.sendScreenView(getString(R.string.google_analytics_TransactionsActivity_path), this);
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
	 * Called by the input fragment's submit button, which disables itself first; the invalid-range
	 * branch enables it again so the user can correct the dates.
	 */
	public void getTransactions(String cardnum, String fromdate, String todate)
	{
	    if (validateDates(fromdate, todate)==false)
	    {
	    	showErrorDLog();
	    	getTrnButton = (Button)findViewById(R.id.transactions_submit_button);
	    	getTrnButton.setEnabled(true);
	    }
	    else
	    {
			cardNumbrString=cardnum;
	    	// Write the selected card num to shared pref.
	
   		    SharedPreferences sp = getSharedPreferences(RiksConstants.PREFS_NAME, Context.MODE_PRIVATE);
   		    SharedPreferences.Editor editor = sp.edit();
   		    editor.putString(RiksConstants.CARDID, StringUtil.addSpaceAndLeadingZeros(cardnum));
   		    editor.commit();
   		    
   		    
   		 	fromdDateString=fromdate;
   		 	toDateString=todate;
   		    
			
			theOffSet=0;
		 	// When showNotConnectedDialog returns true, nothing is fetched.
		 	if(NetworkStat.showNotConnectedDialog(this))
		 	{
		 		
		 	}
		 	else
		 	{
		 		theGetTxnThread=new GetTxnsWSThread();
			    theGetTxnThread.execute((cardnum),(fromdate),(todate));
		 	}
		 	// Resetting the shared list after execute still comes in time: onPostExecute runs on
		 	// the UI thread only after this method returns, so the first page is added to this
		 	// fresh list.
		 	RiksApp.txnList=new ArrayList<CardTransactionData>();
			Log.d(TAG, "exe thread to get Transaction ws");
	    }
	}
	
	/**
	 * Compares year, then month, then day as integers read from fixed positions 0-4, 5-7 and 8-10,
	 * so both strings must be zero-padded yyyy-MM-dd; a shorter or non-numeric string throws
	 * instead of returning false. Example: with the same year, from month 04 and to month 05
	 * return true at the month test without looking at the days; with the same year and month,
	 * days 20 and 10 leave outcome false.
	 */
	private boolean validateDates(String fromDateStr, String toDateStr)
	{
		// the from date should be less than or equal toDate.
		// Valid: 2012-4-11 2012-5-4, Invalid:2013-1-20 2013-1-10
		// the date format is specified in Date Picker as yyyy-MM-dd
		boolean outcome=false;
		Integer fromYearInt=Integer.parseInt(fromDateStr.substring(0, 4));
		Integer fromMonthInt=Integer.parseInt(fromDateStr.substring(5, 7));
		Integer fromDateInt=Integer.parseInt(fromDateStr.substring(8, 10));
		Integer toYearInt=Integer.parseInt(toDateStr.substring(0, 4));
		Integer toMonthInt=Integer.parseInt(toDateStr.substring(5,7));
		Integer toDateInt=Integer.parseInt(toDateStr.substring(8, 10));
		if(fromYearInt<=toYearInt)
		{
			// possible correct case. Need to evaluate a few more conditions.
			if(fromYearInt<toYearInt)outcome=true;
			else
			{
				// if 'from' and 'to' dates are having the same year.
				if(fromMonthInt<=toMonthInt)
				{
					if(fromMonthInt<toMonthInt)outcome=true;
					else//from and to monrth are both same. 
					{
						if(fromDateInt<=toDateInt)outcome=true;
					}
				}
			}
		}
		return outcome;
	}
	
	/**
	 * Replaces whatever the activity list shows with one row holding the invalid-range message.
	 */
	private void showErrorDLog()
	{
		theData.clear();
		HashMap<String, String> row; 
		row = new HashMap<String, String>();
	 	row.put("label_one", this.getString(R.string.invalid_date_range_err));
		theData.add(row);
		theadaptr.notifyDataSetChanged();	
	}
	
	/**
	 * Called after a page has been appended to RiksApp.txnList.
	 */
	private void addTrnDisplayFragment()
	{
		// A later page: the display fragment tagged trnDisplay already exists, so only its adapter
		// is told the data changed.
		if(theOffSet!=0)
		{
			Log.d(TAG, "theOffSet!=0)");
			TransactionDisplayFragment trnDisplayFragment = (TransactionDisplayFragment)getSupportFragmentManager().findFragmentByTag("trnDisplay");
			trnDisplayFragment.getTheTxnAdapter().notifyDataSetChanged();
		}
		else
		{
			// First page: the input fragment's back-stack entry is popped and the display fragment
			// replaces the listing frame under tag trnDisplay, so the stack holds only the display
			// entry and back takes onBackPressed's display branch.
			FragmentTransaction frnTrn=getSupportFragmentManager().beginTransaction();
			
			//remove the trn input frame from stack.
			getSupportFragmentManager().popBackStack();
			
			TransactionDisplayFragment trnDisplayFragment=new TransactionDisplayFragment();
			frnTrn.replace(R.id.transactions_listing_frame, trnDisplayFragment, "trnDisplay");
			frnTrn.addToBackStack("trnDisplay");
			frnTrn.commit();
			
			displayFragmentID=TransactionsActivity.TRN_DISPLAY_FRAGMENT;
			
			// The header table is shown only while transactions are on screen; addTrnInputFragment
			// hides it again.
			trnInfoTable.setVisibility(View.VISIBLE);
			TextView employerNametext = (TextView)trnInfoTable.findViewById(R.id.transactions_employer_text);
			employerNametext.setText(employerName);
			TextView cardIdText = (TextView)trnInfoTable.findViewById(R.id.transaction_card_display);
			cardIdText.setText(cardID);
		}
	}
	
	/**
	 * Adds a fresh input fragment to the back stack and resets the paging counters, so the next
	 * query starts from offset 0.
	 */
	private void addTrnInputFragment()
	{
		trnInfoTable.setVisibility(View.GONE);
		FragmentTransaction frnTrn=getSupportFragmentManager().beginTransaction();
		TransactionFragment trnFragment=new TransactionFragment();
		frnTrn.add(R.id.transactions_input_frame, trnFragment,"trnInput");
		frnTrn.addToBackStack("trnInput");
		frnTrn.commit();
		displayFragmentID=TransactionsActivity.TRN_INPUT_FRAGMENT;
		theOffSet=0;totalTxnsRecieved=0;
	}
	
	@Override
    public void onBackPressed()
	{
		// When the popped entry was the display fragment, a new input fragment is added and the
		// shared list emptied; otherwise the input entry was popped and the activity closes.
		super.onBackPressed(); //Pop the Stack.
		if(displayFragmentID==TRN_DISPLAY_FRAGMENT)
		{
			addTrnInputFragment();
			RiksApp.txnList.clear();
		}
		else
		{
			finish();
		}
    }
	
	/**
	 * Called from the display fragment's scroll handling. A last page shorter than MAX_NUM_OF_TXNS
	 * means there are no more rows. Otherwise the next page is requested, unless there is no
	 * connection or the previous task is still running, in which case the call is dropped.
	 * Example: after a full page of 20 at offset 0, theOffSet becomes 20 and the task is sent
	 * offset 20 and count 20; the result is appended to RiksApp.txnList.
	 */
	public void getMoreTxnValues()
	{
		if(totalTxnsRecieved<MAX_NUM_OF_TXNS)
		{
			Log.d(TAG, "totalTxnsRecieved<MAX_NUM_OF_TXNS");
		}
		else
		{
			if(NetworkStat.showNotConnectedDialog(this))
			{
				
			}
			else
			{
				if(theGetTxnThread.getStatus()==AsyncTask.Status.RUNNING)
				{
					// Before calling the WS, it is required to make sure that the other WS call has been completed.
				}
				else
				{
					theOffSet+=MAX_NUM_OF_TXNS; // the task reads the offset of the page it asks for
					theGetTxnThread=new GetTxnsWSThread();
					theGetTxnThread.execute(cardNumbrString, fromdDateString, toDateString);
					Log.d(TAG, Integer.valueOf(theOffSet).toString());
				}
			}
		}
	}
	


/**
 * Fetches one page for (card number, from date, to date), using the activity's theOffSet and
 * MAX_NUM_OF_TXNS, and hands it to onPostExecute on the UI thread.
 */
public class GetTxnsWSThread extends AsyncTask <String , Void, List<CardTransactionData>>
{
	@Override
	protected void onPreExecute()
	{
		// Clears the message list and shows the progress dialog that onPostExecute dismisses.
		theData.clear();
		theadaptr.notifyDataSetChanged();
		progress = ProgressDialog.show(TransactionsActivity.this, "", getString(R.string.trn_loadingwheel));
		super.onPreExecute();
	}
	@Override
	protected List<CardTransactionData> doInBackground(String ...arg) 
	{		
		Log.i(TAG, "about to call the trn WS");
		Integer tempCard=Integer.parseInt(arg[0]);
		String fromDate=arg[1];
		String toDate=arg[2];
		List <CardTransactionData> tempList;
		try
		{
			tempList = GeneralWS.callTransactionsBySetsNewWS(tempCard, fromDate, toDate, theOffSet, MAX_NUM_OF_TXNS);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure becomes a one-item list whose amount is a marker value, so this path
			// always gives onPostExecute a non-empty list.
			tempList=new ArrayList<CardTransactionData>();
			// -1 marks a SOAP fault (inactive card), -2 any other failure
			if(e instanceof SoapFault)
			{
				Log.e(TAG, "Soap fault");
				String errorMsg= ((SoapFault)e).faultstring;
				Log.e(TAG+" faultString", errorMsg);
				tempList.add(new CardTransactionData(Double.valueOf(-1)));
			}
			else
			{
				tempList.add(new CardTransactionData(Double.valueOf(-2)));
			}
		}
		return tempList;
	}
	
	@Override
	protected void onPostExecute(List <CardTransactionData> response)
	{
		RiksApp applicationContex=((RiksApp)getApplicationContext());
		// A null result can only come from the web-service call; the shared list is reset, so the
		// no-data row is shown.
		if(response==null)
		{
			RiksApp.txnList=new ArrayList<CardTransactionData>();
		}
		else
		{		
			// The first element's amount is checked for the -1 and -2 markers set by
			// doInBackground; either one ends the call with a toast, an enabled submit button and
			// the dialog dismissed, leaving RiksApp.txnList as it was.
			String errorCheckString = response.get(0).getAmount().toString();
			if(Double.valueOf(Double.valueOf(errorCheckString))==-1)
			{
				MessageDialogs.showToast(R.string.card_inactive, Toast.LENGTH_SHORT);
				getTrnButton = (Button)findViewById(R.id.transactions_submit_button);
				getTrnButton.setEnabled(true);
				TransactionsActivity.this.progress.dismiss();
				return;
			}
			if(Double.valueOf(errorCheckString)==-2)
			{
				MessageDialogs.showToast(R.string.server_down, Toast.LENGTH_SHORT);
				getTrnButton = (Button)findViewById(R.id.transactions_submit_button);
				getTrnButton.setEnabled(true);
				TransactionsActivity.this.progress.dismiss();
				return;
			}
			// Records the page size for getMoreTxnValues and appends the page, so RiksApp.txnList
			// grows across pages.
			totalTxnsRecieved=response.size();
			RiksApp.txnList.addAll(response);
	    }
		Integer size=RiksApp.txnList.size();
		Log.d(TAG, "transaction List size: "+ size.toString());
		// An empty shared list shows the no-data row and enables submit again; otherwise the
		// display fragment is added or refreshed.
		if(RiksApp.txnList==null || RiksApp.txnList.isEmpty())
		{
			theData.clear();
	    	HashMap<String, String> row; 
	    	
	    	row = new HashMap<String, String>();
	    	row.put("label_one", getString(R.string.no_data_found_err));
	    	theData.add(row);
	    	theadaptr.notifyDataSetChanged();	
			getTrnButton = (Button)findViewById(R.id.transactions_submit_button);
			getTrnButton.setEnabled(true);
		}
		else
		{
			addTrnDisplayFragment();
		}
		progress.dismiss();
	}
}
}
