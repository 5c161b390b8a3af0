package org.cybemex.MyDarling;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The device's contacts app, as far as the app asks it: PhoneLookup by number (dashes aside) gives
 * the contact's _id, Contacts/<id> gives its display_name, Contacts/<id>/photo the photo set here
 * (all contacts share it). Robolectric has no contacts provider of its own.
 */
public class ContactsFixture extends ContentProvider {
    private final List<String[]> rows = new ArrayList<>();
    public byte[] photo;

    /** Registers the provider with contacts given as (id, number, name) triples. */
    public static ContactsFixture install(String... idNumberName) {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        ContactsFixture fixture = Robolectric.buildContentProvider(ContactsFixture.class).create(info).get();
        for (int i = 0; i < idNumberName.length; i += 3) {
            fixture.rows.add(new String[] {idNumberName[i], idNumberName[i + 1], idNumberName[i + 2]});
        }
        return fixture;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        String key = path.get(path.size() - 1);
        boolean byNumber = path.get(0).equals("phone_lookup");
        String[] columns = projection != null ? projection : new String[] {"_id", "display_name", "number"};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (key.equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            if (photo != null) cursor.addRow(new Object[] {photo});
            return cursor;
        }
        for (String[] row : rows) {
            // A phone lookup matches the number whatever its dashes, as the contacts app does.
            if (byNumber ? key.replaceAll("[^0-9]", "").equals(row[1].replaceAll("[^0-9]", "")) : key.equals(row[0])) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = columns[i].equals("_id") ? row[0] : columns[i].equals("display_name") ? row[2] : row[1];
                }
                cursor.addRow(values);
            }
        }
        return cursor;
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
