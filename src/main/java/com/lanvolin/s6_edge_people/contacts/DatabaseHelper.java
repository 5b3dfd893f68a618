/*
 * Opens peoples.db at schema version 2. On first creation it has the owning ContactProvider build
 * the peoples table, and when the version changes it runs a drop statement built from the database
 * name and then runs onCreate again.
 */
package com.lanvolin.s6_edge_people.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
	private final static String DATABASE_NAME = "peoples.db";
	private final static int DATABASE_VERSION = 2;
	final ContactProvider provider;
	private Context context;

	public DatabaseHelper(ContactProvider provider, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.provider = provider;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase writeDb) {
		provider.createTable(writeDb, "peoples");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + DATABASE_NAME);
		onCreate(db);
	}

}
