/*
 * Gathers the shared constants: service user names and passwords, number validation patterns, date
 * formats, error codes, and the key strings used for stored settings and intent extras. Keeping
 * the keys here means writers and readers of the same setting use identical strings.
 */
package lk.mazarin;

import java.util.Locale;

public class RiksConstants {

	public static final String ChPasswrd = "<CH_PASSWORD>";
	public static final String ChUserName = "CH";
	public static final String ChPasswrdProd = "<PROD_PASSWORD>";
	public static final String RstPasswrd ="<RST_PASSWORD>";
	
	public static final String RstPasswrdProd ="<PROD_PASSWORD>";

	public static final String RstUserName ="RST";
	
	public static final int URL_HAS_NO_PORT=0;

	/**
	 * Accepted number formats as regular expressions: 12 digits; 8 digits, then a space or hyphen,
	 * then 4 digits; 6 digits, a separator and 4 digits; or 10 digits. For example,
	 * "12345678-1234" fits the second pattern and "1234567890" fits the fourth.
	 */
	public static final String[] pNumberValidPatterns={"\\d{12}", "\\d{8}[\\s-]\\d{4}","\\d{6}[\\s-]\\d{4}","\\d{10}"};
	
	
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * A compact timestamp with no separators, 14 characters long, using a 24-hour hour field.
	 */
	public static final String RIKS_VOUCHER_STORE_DATE_FORMAT = "yyyyMMddHHmmss";
	
	/**
	 * Two distinct negative codes: -1 for a failed web-service call and -9 for an invalid value.
	 */
	public static final Integer ERROR_WS_CALL=-1;
	public static final Integer ERROR_INVALID_VALUE=-9;
	
	
	/**
	 * The file name that RiksApp.getTheSharedPreferences passes to getSharedPreferences.
	 */
	public static final String PREFS_NAME = "PrefFileRiks";
	
	/**
	 * MainTabActivity also uses this key for the intent extra that carries the login state (0 or
	 * 1) to the balance tab.
	 */
	public static final String RIKS_USER_IS_LOGGED = "isLogged";
	
	public static final String RIKS_USER_NAME = "usr";
	
	public static final String RIKS_USER_PSWRD = "pswrd";	

	public static final String MERCHANT_ID = "merchant";

	public static final String MERCHANT_NAME = "merchantName";

	public static final String MERCHANT_OUTLET_NAME = "merchantOutletName";

	public static final String REMEMBER_ME_OPTION="remembrMe";	
	
	/**
	 * The Swedish language with the Sweden region.
	 */
	public static final Locale LOCALE = new Locale("sv", "SE");	
	
	public static final String CARDID = "theCardID";
	
	/**
	 * Unlike the other keys this one is not final, so any code can reassign it at run time.
	 */
	public static String MOBILECARDID = "theMobileCardID";
	
	public static final String RIKS_NFC_FEATURE_ENABLED = "RKCHMP_Feature_enabled"; 
	
	public static final String RIKS_ACCESS_RIGHTS = "RKCPMP_Access_Rights"; 
	
	public static final String RIKS_ACCESS_RIGHTS_MESSAGE_SHOW_BOOL = "RKMD show dialog";

	public static final String RIKS_NFC_TERMS_ACCEPTED = "RKANR_NFC_terms_accepted"; 

	public static final String RIKS_NFC_SCHED_REST="nfcSelectedRestID";	
	
	public static final String RIKS_NFC_SCHED_CARD="nfcSavedCardID";
	
	public static final String RIKS_NFC_SCHED_STARTDATE="nfcschedDatePicker";
	
	public static final String RIKS_NFC_SCHED_GEN_TIME="nfcSchedTimePicker";
	
	
	/**
	 * One key per weekday for the days selected in the scheduler.
	 */
	public static final String RIKS_NFC_SCHED_MON="nfcSchedMon";
	public static final String RIKS_NFC_SCHED_TUE="nfcSchedTue";
	public static final String RIKS_NFC_SCHED_WED="nfcSchedWed";
	public static final String RIKS_NFC_SCHED_THU="nfcSchedThu";
	public static final String RIKS_NFC_SCHED_FRI="nfcSchedFri";
	public static final String RIKS_NFC_SCHED_SAT="nfcSchedSat";
	public static final String RIKS_NFC_SCHED_SUN="nfcSchedSun";
	
    public static final String NFC_IS_SCHED_STARTED="nfcIsSchedStarted";
    
    public static final String NFC_IS_SCHED_CHECKED="nfcIsSchedChecked";
    
    public static final String NFC_RST_ID="nfcRstId";
    
    public static final String NFC_START_DATE="nfcStartDate";
    
    public static final String NFC_START_TIME="nfcStartTime";
  
    
    public static final String NFC_DAYS_ARRAY="nfcDaysArray";

	
	
	public static final String WIDGET_LAST_LOADED_BALANCE="last balance";

	public static final String WIDGET_BALANCE_NOT_LOADED ="Refresh";

	public static final String SCHEDULER_ON_DEFAULT = "SchedOnDef";
	
	public static final String RIKS_NFC_CURRENT_VOUCHER = "nfcCurrentVoucher";
	
	
	public static final String RIKS_NFC_CURRENT_VOUCHER_REST = "voucherRestaurant";
	
	public static final String RIKS_NFC_TAG_DETECTED_REST_ID = "vouchertag detected rest ID";
	
	public static final String RIKS_NFC_TAG_DETECTED_REST_NAME = "vouchertag detected rest tname";
	
	public static final String RIKS_NFC_CURRENT_VOUCHER_CARDID = "voucherCardID";
	
	public static final String RIKS_NFC_CURRENT_VOUCHER_GEN_TIME = "voucher generated time";
	
	/**
	 * Two values: show every card, or only the cards enabled for mobile payment.
	 */
	public enum CardDisplayType {ALL, MOBILE_PAYMENT_ENABLED};

}
