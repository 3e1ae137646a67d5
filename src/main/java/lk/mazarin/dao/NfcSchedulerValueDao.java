/*
 * Holds the table name, expected column count and column names of the NFC scheduler settings table
 * as constants, with no behaviour of its own.
 */
package lk.mazarin.dao;

/**
 * Table and column names of the NFC scheduler table.
 * 
 */
public class NfcSchedulerValueDao {

	public static final String tableNfcSchedValue = "nfc_scheduler_settings";
	/**
	 * Matches the six column name constants declared below.
	 */
	public static final Integer numberOfColumns = 6;
	public static final String colNfcSchedulerEnabled = "is_scheduler_enabled";
	public static final String colStartDate = "start_date";
	public static final String colPersonalNumber = "p_number";
	public static final String colDaysOfWeek = "days_of_week";
	public static final String colStartHr = "start_hr";
	public static final String colStartMin = "start_min";

}
