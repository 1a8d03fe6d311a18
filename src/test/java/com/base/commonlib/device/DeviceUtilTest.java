/*
 * Tests DeviceUtil after resetting its singleton by reflection, so each test starts from a fresh
 * instance initialised with the same app key. One test checks that AESUtils output decrypts only
 * with the key that made it. The other checks that device info stays empty until consent, then
 * becomes an AES string under the app key. That string holds JSON carrying the ids and a first
 * flag.
 */
package com.base.commonlib.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.base.commonlib.buvid.EnvironmentManager;
import com.base.commonlib.udid.IdEnvironmentManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * DeviceUtil with its helpers: consent gate, encrypted device info, ids computed here, stored
 * values kept encrypted, and the first-report flag.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private static final String APP_KEY = "app-key-1";
    private DeviceUtil device;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Clearing INSTANCE makes getInstance build a new object and init run again; otherwise
        // state such as consent would carry over from the earlier test.
        Field instance = DeviceUtil.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // A host app has a version name; the test package has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        device = DeviceUtil.getInstance();
        device.init(app, APP_KEY);
    }

    @Test
    public void aesRoundTripNeedsTheSameKey() {
        String cipher = AESUtils.getInstance("k1").encrypt("hello");
        assertNotEquals("hello", cipher);
        assertEquals("hello", AESUtils.getInstance("k1").decrypt(cipher));
        // The wrong key must not give back the plain text; the test does not depend on how decrypt
        // fails.
        assertNotEquals("hello", AESUtils.getInstance("k2").decrypt(cipher));
        // Empty input encrypts to an empty string, not to a cipher text.
        assertEquals("", AESUtils.getInstance("k1").encrypt(""));
    }

    @Test
    public void deviceInfoIsEncryptedWithTheAppKeyOnlyAfterConsent() throws Exception {
        assertEquals("", device.getDeviceInfo());

        device.setAgreePrivacyPolicy();
        String info = device.getDeviceInfo();
        // The prefix is four characters, hence substring(4) before decrypting.
        assertTrue(info.startsWith("_v2_"));
        JSONObject json = new JSONObject(AESUtils.getInstance(APP_KEY).decrypt(info.substring(4)));
        String buvid = EnvironmentManager.getInstance().getBuvid();
        assertFalse(buvid.isEmpty());
        assertEquals(buvid, json.getString("cur_buvid"));
        assertEquals(IdEnvironmentManager.getInstance().getUdid(), json.getString("udid"));
        assertEquals(device.getBdid(), json.getString("bd_id"));
        assertTrue(json.getLong("fts") > 0);
        // first is 0 on the first call and 1 on later calls.
        assertEquals(0, json.getInt("first"));
        assertEquals("android", json.getString("os"));

        JSONObject again = new JSONObject(AESUtils.getInstance(APP_KEY).decrypt(device.getDeviceInfo().substring(4)));
        assertEquals(1, again.getInt("first"));
        assertEquals(buvid, again.getString("cur_buvid"));

        // The buvid is kept encrypted with the fixed data key, the bdid as it is.
        SharedPreferences sp = app.getSharedPreferences("device_data", 0);
        // The stored buvid decrypts under the fixed data key, not the app key.
        assertEquals(buvid, AESUtils.getInstance("gsc_device_data_secret_key").decrypt(sp.getString("buvid", "")));
        // The bdid is 64 characters and is stored unencrypted under local_bd_id.
        assertEquals(64, device.getBdid().length());
        assertEquals(device.getBdid(), sp.getString("local_bd_id", ""));
    }
}
