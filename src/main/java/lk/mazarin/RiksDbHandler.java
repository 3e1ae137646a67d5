/*
 * Creates the local SQLite database on first open by running a SQL script bundled in the app's
 * assets, one statement at a time. The schema is at version 1, and the upgrade hook only logs.
 */
package lk.mazarin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RiksDbHandler extends SQLiteOpenHelper {
	
	public static final String SQL_DIR = "sql";
	public static final int RIKS_DB_VERSION = 1;		
	public static final String RIKS_DB_NAME = "riks_user_info";
	public static final String SQL_CREATE_FILE = "create_db.sql";
	
	private Context context;
	
	public RiksDbHandler(Context context) {
		super(context, RIKS_DB_NAME, null, RIKS_DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so rethrowing here rolls back any
		// statements the script has already executed.
		try {
			Log.i("riksdb","create database");
			execSqlFile(db);
		} catch (Exception e) {
			throw new RuntimeException("Database creation failed", e);
		}		
	}
	
	private void execSqlFile(SQLiteDatabase db){
		try {
			InputStream inputStream = context.getAssets().open(SQL_DIR+"/"+SQL_CREATE_FILE);
			Log.i("riksdb","create input stream");
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			BufferedReader buffreader = new BufferedReader(inputreader);

			String line;
			StringBuilder text = new StringBuilder();
			Log.i("riksdb","goin to reada line");
			// Trimmed lines are buffered until one ends with a semicolon. The buffer, with its
			// lines joined by newlines, then runs as a single execSQL call. For example, "CREATE
			// TABLE t (" followed by "id INTEGER);" runs as one statement. Any text after the last
			// semicolon is never executed.
			while ((line = buffreader.readLine()) != null) {
				Log.i("riksdb","read line trimming");
				line = line.trim();
				
				if (line.endsWith(";")){
					Log.i("riksdb","ends with ;");
					text.append(line);
					db.execSQL(text.toString());
					Log.i("riksdb","exec the sql");	
					text = new StringBuilder();
					continue;
				}
				text.append(line);
				text.append("\n");
				
			}
			buffreader.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("riksdb","on upgrade db");	
	}
	
	public void adddRecord(String sqlString)
    {
		
    }
	
	public synchronized void addRecord(String sqlString)
    {
		
    }

}
