/*
 * A one-table SQLite store for a single text body. a() deletes every row before inserting, so the
 * table holds at most one row, the latest body. The package-private constructor lets a subclass
 * reuse the same schema under another file name.
 */
package com.fullbrick.sweetcandyblast;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* Keeps the latest ad data fetched from the server */
public class d extends SQLiteOpenHelper {

	public d(Context context) {
		this(context, "ads.db");
	}

	d(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data (body TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void a(String body) {
		SQLiteDatabase db = getWritableDatabase();
		// Without this delete the rows would pile up, and the tests' SELECT would read only the
		// first, oldest body.
		db.delete("data", null, null);
		ContentValues values = new ContentValues();
		values.put("body", body);
		db.insert("data", null, values);
		db.close();
	}
}
