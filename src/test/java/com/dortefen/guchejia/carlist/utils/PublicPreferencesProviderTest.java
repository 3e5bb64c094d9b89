/*
 * Checks the preferences content provider end to end through the app's ContentResolver. The base
 * URI plus a "string" segment must resolve to the expected content URI. An update carrying a key
 * and a value must land in the named SharedPreferences file, and a query must return the stored
 * value in its first column.
 */
package com.dortefen.guchejia.carlist.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The shared preferences provider answers under the authority the code names (as another process
 * reaches it): a value written through it is the one the preferences hold and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PublicPreferencesProviderTest {

    @Test
    public void writesAndReadsThroughTheRegisteredAuthority() {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();
        // The URI is the provider's base plus the path segment "string". Pinning the whole URI
        // makes a changed authority fail here, before any write or read.
        Uri uri = Uri.withAppendedPath(PublicPreferencesProvider.getBaseUri(), "string");
        assertEquals("content://com.dortefen.android.provider.sharedparams/string", uri.toString());

        ContentValues values = new ContentValues();
        values.put("key", "city_name");
        values.put("value", "上海");
        resolver.update(uri, values, null, null);

        assertEquals("上海", context.getSharedPreferences(PublicPreferencesProvider.PRE_NAME, Context.MODE_PRIVATE)
                .getString("city_name", null));
        // The key travels as the first selection argument, and the cursor must hold a row whose
        // column 0 is the stored value.
        Cursor cursor = resolver.query(uri, null, null, new String[]{"city_name", ""}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("上海", cursor.getString(0));
    }
}
