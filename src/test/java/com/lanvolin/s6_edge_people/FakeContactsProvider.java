/*
 * Answers contact queries for tests once it is registered under ContactsContract.AUTHORITY. add
 * stores one phone row and one photo row per contact, both keyed by id. query picks its answer
 * from the URI path: paths under "data" return the phone rows whose contact_id matches the
 * selection string. Other paths take the id from the second segment and return the photo blob when
 * there are three segments, or else the contact row with has_phone_number set to 1. Inserts,
 * updates and deletes change nothing.
 */
package com.lanvolin.s6_edge_people;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's contacts provider. It answers the app's three queries (the
 * picked contact, its phone rows, its photo) from contacts that the test adds.
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Each phone row is in cursor column order: display_name, data2 (type), data1 (number),
     * contact_id.
     */
    private final List<Object[]> phones = new ArrayList<>();
    private final List<Object[]> photos = new ArrayList<>();

    public static FakeContactsProvider install() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with one phone row and returns its URI, as the picker hands it back. */
    public Uri add(long id, String name, int type, String number, byte[] photo) {
        phones.add(new Object[] {name, type, number, id});
        // The photo may be null, which the cursor returns as a null data15.
        photos.add(new Object[] {id, photo});
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // Phone queries use a content URI whose first path segment is "data", as Phone.CONTENT_URI
        // does.
        if (path.get(0).equals("data")) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "data2", "data1", "contact_id"});
            for (Object[] row : phones) {
                // Matches the exact selection text, for example "contact_id = 7", so a selection
                // with placeholder args or other spacing finds no rows.
                if (selection.equals("contact_id = " + row[3])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        long id = Long.parseLong(path.get(1));
        // Three segments, such as contacts, 7 and photo, ask for the photo blob; two segments ask
        // for the contact itself.
        MatrixCursor cursor = new MatrixCursor(path.size() == 3 ? new String[] {"data15"} : new String[] {"_id", "has_phone_number"});
        for (Object[] row : photos) {
            // row[0] holds a Long and id is boxed to a Long for equals, so ids are compared by
            // value.
            if (row[0].equals(id)) {
                // has_phone_number is 1 for every contact, so the app goes on to query phones even
                // when the only number is a home number.
                cursor.addRow(path.size() == 3 ? new Object[] {row[1]} : new Object[] {id, 1});
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded.
        return true;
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
}
