package lk.mazarin.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// This class contains all database methods related to the table nfc attd settings
public class NFCSettingsDataSource {

	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;
	private String[] allColumns = { SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_ACCESS_RIGHTS,
			SQLiteHelper.COLUMN_FEATURE, SQLiteHelper.COLUMN_TERMS };

	public NFCSettingsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/*
	 * This starts the instance of database
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/*
	 * This sets the access rights in the database
	 */
	public int setAccessRights(int AccessRights) {
		// Stays 1 when a new row is inserted; otherwise it becomes the number of rows the update
		// changed, so 0 means row 1 was not updated.
		int updStatus = 1;
		open();
		ContentValues theSettingsValues = new ContentValues();
		theSettingsValues.put(SQLiteHelper.COLUMN_ACCESS_RIGHTS, AccessRights);

		// All settings live in the single row with _id 1; this query only checks whether that row
		// exists.
		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_ACCESS_RIGHTS },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);

		// if table is empty insert value
		if (c.getCount() == 0) {
			// Only the access rights column is set; the feature and terms columns of the new row
			// stay null until their setters run.
			database.insert(SQLiteHelper.TABLE_NFC_SETTINGS, null, theSettingsValues);
			close();
		} else {
			updStatus = database.update(SQLiteHelper.TABLE_NFC_SETTINGS, theSettingsValues, SQLiteHelper.COLUMN_ID
					+ " = ?", new String[] { String.valueOf("1") });
			close();
		}
		c.close();
		return updStatus;
	}

	/*
	 * This sets the feature value in the table false- not accepted true -
	 * accepted
	 */
	public int setFeature(boolean Feature) {
		int updStatus = 1;
		open();
		ContentValues theSettingsValues = new ContentValues();
		// A boolean is stored as 1 for true and 0 for false, so getFeature returns 1 or 0.
		theSettingsValues.put(SQLiteHelper.COLUMN_FEATURE, Feature);

		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_ACCESS_RIGHTS },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);

		// if table is empty insert value
		if (c.getCount() == 0) {
			database.insert(SQLiteHelper.TABLE_NFC_SETTINGS, null, theSettingsValues);
			close();
		} else {
			updStatus = database.update(SQLiteHelper.TABLE_NFC_SETTINGS, theSettingsValues, SQLiteHelper.COLUMN_ID
					+ " = ?", new String[] { String.valueOf("1") });
			close();
		}
		c.close();
		return updStatus;
	}

	/*
	 * This sets the terms in the database false - not accepted true- accepted
	 */
	public int setTerms(boolean Terms) {
		int updStatus = 1;
		open();
		ContentValues theSettingsValues = new ContentValues();
		// Stored as 1 or 0, which getTerms returns as an int.
		theSettingsValues.put(SQLiteHelper.COLUMN_TERMS, Terms);

		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_ACCESS_RIGHTS },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);
		// if table is empty insert value
		if (c.getCount() == 0) {
			database.insert(SQLiteHelper.TABLE_NFC_SETTINGS, null, theSettingsValues);
			close();
		} else {
			updStatus = database.update(SQLiteHelper.TABLE_NFC_SETTINGS, theSettingsValues, SQLiteHelper.COLUMN_ID
					+ " = ?", new String[] { String.valueOf(1) });
			close();
		}
		c.close();
		return updStatus;
	}

	/*
	 * This gets the access rights in the table in int type
	 */
	public int getAccessRights() {
		this.open();
		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_ACCESS_RIGHTS },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		// Row 1 must exist with this column set. A null value makes parseInt throw
		// NumberFormatException, for example when only setFeature has run.
		int value = Integer.parseInt(c.getString(0));
		c.close();
		close();
		return value;
	}

	/*
	 * This gets the feature value in the db in int type
	 */
	public int getFeature() {
		this.open();
		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_FEATURE },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		// Returns 1 for accepted and 0 for not accepted, as written by setFeature.
		int value = Integer.parseInt(c.getString(0));
		c.close();
		close();
		return value;
	}

	/*
	 * This gets the terms in the db in int type
	 */
	public int getTerms() {
		this.open();
		Cursor c = database.query(SQLiteHelper.TABLE_NFC_SETTINGS, new String[] { SQLiteHelper.COLUMN_TERMS },
				SQLiteHelper.COLUMN_ID + " = ?", new String[] { String.valueOf(1) }, null, null, null);
		if (c != null) {
			c.moveToFirst();
		}
		int value = Integer.parseInt(c.getString(0));
		c.close();
		close();
		return value;
	}

	/*
	 * This method sets clears the settings table
	 */
	public void clearSettings() {
		this.open();
		// Drops and recreates the settings table, so every value is lost and the next setter
		// inserts a fresh row. The version numbers are ignored, and the database is left open.
		dbHelper.onUpgrade(database, 1, 1);
	}
}
