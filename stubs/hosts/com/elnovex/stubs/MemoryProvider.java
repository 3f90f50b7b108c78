package com.elnovex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the stand-ins for other apps' content providers, which Robolectric lacks (the phone's
 * address book, the companion bracelet app's day data). It keeps each inserted row in memory with
 * a new id in the provider's id column, and answers a query with the asked columns of the rows that
 * {@link #matches} keeps.
 */
public abstract class MemoryProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();
    private final String idColumn;

    protected MemoryProvider(String idColumn) {
        this.idColumn = idColumn;
    }

    /** Whether a query with these selection args answers this row. */
    protected abstract boolean matches(ContentValues row, String[] args);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(idColumn, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (matches(row, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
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
