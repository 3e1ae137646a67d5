/*
 * Creates and versions the local SQLite database that holds the nfc_settings table. Opening a
 * database through this helper runs onCreate on first use, and onUpgrade drops and rebuilds the
 * table, so every stored setting is lost.
 */
package lk.mazarin.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// This class helps to create tables and updating them.
public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_NFC_SETTINGS = "nfc_settings";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACCESS_RIGHTS = "access_rights";
    public static final String COLUMN_FEATURE = "feature_accepted";
    public static final String COLUMN_TERMS = "terms_accepted";

    private static final String DATABASE_NAME = "Riks.db";
    /**
     * Because _id autoincrements, the first insert into a fresh, empty table receives id 1.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_NFC_SETTINGS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_ACCESS_RIGHTS + " integer, " + COLUMN_FEATURE
            + " integer, " + COLUMN_TERMS + " integer" + ");";

    public SQLiteHelper(Context context) {
        // The schema version is fixed at 1, and onUpgrade runs only when this number exceeds the
        // stored version.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase databse) {

        // create nfc attendance settings table
        databse.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The table is dropped before it is recreated, so a version change wipes the settings
        // rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NFC_SETTINGS);
        onCreate(db);
    }
}
