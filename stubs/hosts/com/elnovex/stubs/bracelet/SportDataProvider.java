package com.elnovex.stubs.bracelet;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the companion bracelet app's day-data provider (authority
 * cn.com.mirivan.provider.sportdataprovider, path date_data), which belongs to another app. It keeps
 * the rows inserted into it (id, date "yyyy-MM-dd", summary JSON) in memory and answers a query with
 * the asked columns of the rows whose date is the one asked for ("date=?"), or of every row.
 */
public class SportDataProvider extends ContentProvider {
    public static final String AUTHORITY = "cn.com.mirivan.provider.sportdataprovider";
    public static final Uri DATE_DATA = Uri.parse("content://" + AUTHORITY + "/date_data");

    private final List<ContentValues> rows = new ArrayList<>();

    /** Registers a new, empty provider for the running test. */
    public static SportDataProvider install() {
        return Robolectric.setupContentProvider(SportDataProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("id", rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = projection != null ? projection : new String[] {"id", "date", "summary"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            if (args == null || args.length == 0 || args[0].equals(row.getAsString("date"))) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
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
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
