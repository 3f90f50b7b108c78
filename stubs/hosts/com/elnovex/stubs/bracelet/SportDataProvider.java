package com.elnovex.stubs.bracelet;

import android.content.ContentValues;
import android.net.Uri;

import com.elnovex.stubs.MemoryProvider;

import org.robolectric.Robolectric;

/**
 * Stand-in for the companion bracelet app's day-data provider (authority
 * cn.com.mirivan.provider.sportdataprovider, path date_data), which belongs to another app. It keeps
 * the rows inserted into it (id, date "yyyy-MM-dd", summary JSON) in memory and answers a query with
 * the asked columns of the rows whose date is the one asked for ("date=?").
 */
public class SportDataProvider extends MemoryProvider {
    public static final String AUTHORITY = "cn.com.mirivan.provider.sportdataprovider";
    public static final Uri DATE_DATA = Uri.parse("content://" + AUTHORITY + "/date_data");

    public SportDataProvider() {
        super("id");
    }

    /** Registers a new, empty provider for the running test. */
    public static SportDataProvider install() {
        return Robolectric.setupContentProvider(SportDataProvider.class, AUTHORITY);
    }

    @Override
    protected boolean matches(ContentValues row, String[] args) {
        return args[0].equals(row.getAsString("date"));
    }
}
