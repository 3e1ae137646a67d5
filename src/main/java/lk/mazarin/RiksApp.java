/*
 * Holds process-wide state for the app: static fields carry session data (logged-in card and user,
 * card and restaurant lists, NFC scheduler and voucher state) between screens. The Application
 * instance supplies contexts, lazily built analytics trackers and a shared preferences handle. The
 * constructor stores the instance reference, but the application context is set only in onCreate.
 * So getAppContext and getTheSharedPreferences give usable values only after the framework has run
 * onCreate.
 */
package lk.mazarin;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import lk.mazarin.model.NFCVoucherModel;
import lk.mazarin.util.StringUtil;
import lk.mazarin.ws.model.BasicRestaurantDTO;
import lk.mazarin.ws.model.CardTransactionData;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;

public class RiksApp extends Application {
	public static String loggedInCardId;
	
	private static Context context;

	private static String loggedInUserName;
	
	public static List<CardTransactionData> txnList;
	
	
	public static List<BasicRestaurantDTO> qrRests;
	
	
	public static SmartPhoneCardDataDTO spinnerSelectedCardDTO;
	

	public static List<SmartPhoneCardDataDTO> ALL_CARDS = null;

	public static List<SmartPhoneCardDataDTO> MOBILE_PAYMENT_ENABLED_CARDS = null;
	
	public static Long nfcSchedulerSelectedRestID; 
	
	
	public static String nfcSchedulerCardID;
	
	public static Boolean[] nfcSchedulerSelectedDates;
	
	public static boolean onNFCuseScreen= false;
	
	public static NFCVoucherModel nfcVoucher;
	
	public static Timer voucherTimer;	
	
	public static int dialogBoxTheme=AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
	
	public static boolean nfcTransactionSuccess=false;
	
	private static SharedPreferences theSharedPreferences;
	/**
	 * Starts as an empty list, so setTheMerchantList always appends to it rather than replacing
	 * it.
	 */
	private static List<BasicRestaurantDTO> theMerchantList=new ArrayList<BasicRestaurantDTO>();
	private static RiksApp theRiksApp;
	private static Context theActivityContext;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Caches one tracker per TrackerName and is filled on demand by getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();	
	
	public static Context getAppContext() {
		return RiksApp.context;
	}
	
	public RiksApp() {
		RiksApp.theRiksApp = this;
	}

	/**
	 * Synchronized so that concurrent first calls for the same name build only one tracker.
	 * APP_TRACKER is created from a property ID string and every other name from the
	 * global_tracker XML resource. Later calls return the cached tracker.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = null;
			analytics.setDryRun(false);
			// Stored hits are dispatched every 10 seconds.
			analytics.setLocalDispatchPeriod(10);
			if(trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker("UA-00000000-0");
			}
			else {
				 t = analytics.newTracker(R.xml.global_tracker);
			}
			
			
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}	
	
	/**
	 * Lazily opens the private preferences file named by RiksConstants.PREFS_NAME. If onCreate has
	 * not yet set the application context, getAppContext returns null and this call throws.
	 */
	public static SharedPreferences getTheSharedPreferences(){
		if (theSharedPreferences==null) theSharedPreferences= getAppContext().getSharedPreferences(RiksConstants.PREFS_NAME, MODE_PRIVATE);
		return theSharedPreferences;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RiksApp.context = getApplicationContext();

	}

	
	/**
	 * Returns the instance stored by the constructor, not the application context set in onCreate.
	 */
	public static RiksApp getContext() {
		return RiksApp.theRiksApp;
	}

	public static void setLoggedInUserName(String _loggedInUserName) {
		// A non-null name is stored after passing through
		// StringUtil.getPNumberFromFormattedString. Null clears the logged-in user, which is what
		// logout in MainTabActivity passes.
		if (_loggedInUserName !=null)
			RiksApp.loggedInUserName = StringUtil.getPNumberFromFormattedString(_loggedInUserName);
		else 
			RiksApp.loggedInUserName= _loggedInUserName;
	}
	
	public static String getLoggedInUserName() {
		return RiksApp.loggedInUserName;
	}

	public static List<BasicRestaurantDTO> getTheMerchantList() {
		return theMerchantList;
	}
	
	public static void setTheMerchantList(List<BasicRestaurantDTO> merchantList) {
		// Appends all given merchants, so calling twice with the same list keeps both copies.
		if (theMerchantList==null) theMerchantList = merchantList;
		else theMerchantList.addAll(merchantList);
	}
	
	public static Context getTheactivityRef() {
		return theActivityContext;
	}

	public static void setTheActivityRef(Context theactivityRef) {
		theActivityContext = theactivityRef;
	}	

}
