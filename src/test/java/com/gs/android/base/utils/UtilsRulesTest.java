/*
 * Pins down the rules of several utilities without any network. It covers CommonUtils' email and
 * password checks and FileUtils' cache file, which each write replaces. MediaStoreUtils must read
 * a file by display name through a ContentProvider registered under the MediaStore authority.
 * JsonUtils must map JSON objects to a given class, and GlobalCallbackManager must route a Bundle
 * by key. The tests share only the application context.
 */
package com.gs.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.JsonParser;
import com.gs.android.base.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emailAndPasswordChecksOfTheLoginAndResetScreens() {
        // An email needs an @ and a dot after it, so the two cases each missing one part fail.
        assertTrue(CommonUtils.checkEmail("player@example.com"));
        assertFalse(CommonUtils.checkEmail("player@example"));
        assertFalse(CommonUtils.checkEmail("player.example.com"));
        // Passwords run from 6 to 16 characters inclusive: 6 and 16 pass, while 5 and 17 fail.
        assertTrue(CommonUtils.checkPassword("123456"));
        assertTrue(CommonUtils.checkPassword("1234567890123456"));
        assertFalse(CommonUtils.checkPassword("12345"));
        assertFalse(CommonUtils.checkPassword("12345678901234567"));
    }

    @Test
    public void logCacheFileIsEmptyUntilWrittenAndThenReplaced() {
        // A file that was never written reads as an empty string, not null.
        assertEquals("", FileUtils.readFileData(context, "collectApi_cache"));
        FileUtils.writeFileData(context, "collectApi_cache", "[{\"a\":\"1\"}]");
        // The second write replaces the first rather than appending to it.
        FileUtils.writeFileData(context, "collectApi_cache", "[{\"b\":\"2\"}]");
        assertEquals("[{\"b\":\"2\"}]", FileUtils.readFileData(context, "collectApi_cache"));
    }

    @Test
    public void aGuestFileInDocumentsIsReadBackByItsNameAndAFailedInsertSavesNothing() {
        // The provider answers every query with this one row, id 7 under the asked name, so the
        // lookup must go from the name to the id and then open the content URI built from that id.
        MatrixCursor documents = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME});
        documents.addRow(new Object[]{7L, "Guest_9626.sea"});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return documents;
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
        });
        Uri files = MediaStore.Files.getContentUri("external");
        // The bytes are served only at the files URI plus id 7, so reading the right content
        // depends on the id taken from the cursor.
        shadowOf(context.getContentResolver()).registerInputStream(ContentUris.withAppendedId(files, 7),
                new ByteArrayInputStream("key1".getBytes()));
        assertEquals("key1", MediaStoreUtils.readDataFromMediaStore(context, "Guest_9626.sea"));
        // The provider's insert returns null, so the save must report false.
        assertFalse(MediaStoreUtils.saveDataToMediaStore(context, "Guest_9626_2.sea", "key2"));
    }

    @Test
    public void jsonMapValuesAreOfTheAskedClass() {
        // The class argument sets the value type: the inner object becomes a User with uid 7.
        Map<String, User> users = JsonUtils.jsonToMaps(JsonParser.parseString("{\"a\":{\"uid\":\"7\"}}"), User.class);
        assertEquals("7", users.get("a").getUid());
    }

    @Test
    public void aBundleReachesOnlyTheCallbackRegisteredUnderItsKey() {
        final Bundle[] got = new Bundle[1];
        GlobalCallbackManager manager = GlobalCallbackManager.getInstance();
        manager.registerCallback("announcement", bundle -> got[0] = bundle);
        Bundle sent = new Bundle();
        // A key with nothing registered under it leaves the announcement callback untouched.
        manager.getCallback().callback("other", sent);
        assertEquals(null, got[0]);
        manager.getCallback().callback("announcement", sent);
        assertEquals(sent, got[0]);

        got[0] = null;
        // After removal, the same key reaches no callback.
        manager.removeCallback("announcement");
        manager.getCallback().callback("announcement", sent);
        assertEquals(null, got[0]);
    }
}
