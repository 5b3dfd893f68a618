/*
 * Stores contacts in a local SQLite table named peoples, one row per line number, with name,
 * number and photo URI. The constructor opens the shared database field through DatabaseHelper,
 * whose first-run onCreate calls back into createTable, and the other methods use that field
 * afterwards. loadContacts turns rows into Contact objects with label bitmaps and photos, and
 * saveContact writes one back. The ContentProvider entry points return null or 0.
 */
package com.lanvolin.s6_edge_people.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanvolin.s6_edge_people.tool.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class ContactProvider extends ContentProvider {
	public SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	public String tag = "edge";
	private Context context;

	/**
	 * Opening the writable database makes SQLiteOpenHelper run DatabaseHelper.onCreate on first
	 * use, so the table exists before any read or write. Failures are only printed and leave
	 * database null. The context serves the photo lookups in loadContacts.
	 */
	public ContactProvider(Context context) {
		try {
			if (dbHelper == null || database == null) {
				dbHelper = new DatabaseHelper(this, context);
				database = dbHelper.getWritableDatabase();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.context = context;
	}

	/**
	 * Creates the helper on demand from getContext(); it does not open the database, so database
	 * stays as the constructor left it.
	 */
	private DatabaseHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(this, this.getContext());
		}
		return dbHelper;
	}

	@Override
	public boolean onCreate() {
		dbHelper = getDbHelper();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	/**
	 * The columns are an autoincrement rowID, an integer line, text name, number and photo_uri,
	 * and a photo blob that these methods never fill. If-not-exists makes a repeat call a no-op,
	 * and SQL errors are printed by execSql rather than thrown.
	 */
	public void createTable(SQLiteDatabase writeDb, String newTableName) {
		StringBuilder sql = new StringBuilder();
		sql.append(" CREATE TABLE if not exists ").append(newTableName).append(" ( ").append(" rowID INTEGER PRIMARY KEY autoincrement, ").append(" line INTEGER, ").append(" name TEXT, ")
				.append(" number TEXT, ").append(" photo_uri TEXT, ").append(" photo BLOB").append(" ) ;");
		execSql(writeDb, sql.toString());
	}

	/**
	 * Pairs columnNames[i] with columnValues[i], so columnValues needs at least as many entries.
	 * Every value goes in as a string, which the INTEGER line column stores as a number, and a
	 * failed insert is ignored.
	 */
	public void insertRow(SQLiteDatabase writeDb, String tableName, String[] columnNames, String[] columnValues) {
		ContentValues insertValues = new ContentValues();
		for (int i = 0; i < columnNames.length; i++) {
			insertValues.put(columnNames[i], columnValues[i]);
		}
		try {
			writeDb.insert(tableName, null, insertValues);
		} catch (Exception e) {
		}
	}

	public int updateRow(SQLiteDatabase writeDb, String tableName, ContentValues values, String where) {
		return writeDb.update(tableName, values, where, null);

	}

	public void execSql(SQLiteDatabase writeDb, String sql) {
		try {
			writeDb.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the line of the first row whose name and number both match, or -1 when nothing
	 * matches or on any exception; the finally block closes the cursor on every path.
	 */
	public int findLine(String name, String number) {
		Cursor cursor = null;
		int result = -1;
		try {
			String where = " name = ? and number=?";
			String columns[] = { "line" };
			String[] selectionArgs = { name, number };
			cursor = database.query("peoples", columns, where, selectionArgs, null, null, null);
			if (null == cursor) {
				return -1;
			}
			if (cursor.moveToFirst()) {
				result = Integer.parseInt(cursor.getString(0));
			}

		} catch (SQLException e1) {
			e1.printStackTrace();
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * No sort order is given, so rows come in the table's own order. An exception part way through
	 * still returns the contacts built so far, and the finally block closes the cursor.
	 */
	public ArrayList<Contact> loadContacts() {
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor cursor = null;
		String columns[] = { "line", "name", "number", "photo_uri" };
		try {
			cursor = database.query("peoples", columns, null, null, null, null, null);
			if (cursor != null) {
				if (!cursor.moveToFirst()) {
					return contacts;
				}
				do {
					Contact contact = new Contact();
					contact.line = Integer.parseInt(cursor.getString(0));
					contact.name = cursor.getString(1);
					contact.number = cursor.getString(2);
					// rows without name or number are removed from the table
					if (contact.name.isEmpty() || contact.number.isEmpty()) {
						deleteLine(contact.line);
						// In a do-while, continue jumps to the moveToNext test, so the loop still
						// advances past the row just deleted.
						continue;
					}
					contact.labelBitmap = AppUtils.createTextBitmap(contact.name);
					String uriString = cursor.getString(3);
					// saveContact stores an empty string when there is no photo, so empty and null
					// both mean no photo here.
					if (uriString != null && !uriString.isEmpty()) {
						contact.photoUri = Uri.parse(uriString);
						try (InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contact.photoUri)) {
							contact.photo = BitmapFactory.decodeStream(photoStream);
						}
					} else {
						contact.photoUri = null;
						contact.photo = null;
					}
					contacts.add(contact);
				} while (cursor.moveToNext());
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return contacts;
	}

	private void deleteWhere(String tableName, String where, String[] selectionArgs) {
		if (where == null) {
			database.delete(tableName, null, null);
		} else {
			database.delete(tableName, where, selectionArgs);
		}
	}

	public void saveContact(Contact contact) {
		if (contact.name == null || contact.name.isEmpty() || contact.number == null || contact.number.isEmpty()) {
			deleteLine(contact.line);
			return;
		} else {
			String columns[] = { "line", "name", "number", "photo_uri" };
			String where = " line = " + contact.line;

			ContentValues values = new ContentValues();
			values.put("line", contact.line);
			values.put("name", contact.name);
			values.put("number", contact.number);
			if (contact.photoUri != null) {
				values.put("photo_uri", contact.photoUri.toString());
			} else {
				values.put("photo_uri", "");
			}

			// insert when no existing row for this line was updated
			if (updateRow(database, "peoples", values, where) <= 0) {
				String[] args = { Integer.toString(contact.line), contact.name, contact.number, contact.photoUri != null ? contact.photoUri.toString() : "" };
				insertRow(database, "peoples", columns, args);
			}

		}
	}

	/**
	 * Removes every row with this line, which is passed as a bound argument.
	 */
	public void deleteLine(int line) {
		deleteWhere("peoples", " line = ? ", new String[] { String.valueOf(line) });
	}

}
