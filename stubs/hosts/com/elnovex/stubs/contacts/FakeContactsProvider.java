package com.elnovex.stubs.contacts;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import com.elnovex.stubs.MemoryProvider;

import org.robolectric.Robolectric;

/**
 * Stand-in for the phone's contacts provider (ContactsContract's authority), which Robolectric
 * lacks. Raw contacts and data rows (with RAW_CONTACT_ID, MIMETYPE and their data columns) get ids
 * and are kept in memory; a query of Phone.CONTENT_URI answers the phone rows with the asked columns.
 */
public class FakeContactsProvider extends MemoryProvider {

    public FakeContactsProvider() {
        super(Data._ID);
    }

    /** Registers a new, empty address book for the running test. */
    public static FakeContactsProvider install() {
        return Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    protected boolean matches(ContentValues row, String[] args) {
        return Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE));
    }
}
