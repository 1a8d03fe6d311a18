package com.gs.android.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.database.Databases;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The login-record store: newest login first, one row per uid, delete by uid.
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Before
    public void freshStore() throws Exception {
        // Statics outlive a test; point them at this test's application and database file.
        setStatic(GameModel.class, "applicationContext", RuntimeEnvironment.getApplication());
        setStatic(DBUtils.class, "instance", null);
        Field databases = Databases.class.getDeclaredField("databases");
        databases.setAccessible(true);
        ((Map<?, ?>) databases.get(null)).clear();
    }

    @Test
    public void recordsAreNewestFirstOnePerUidAndDeletedByUid() {
        DBUtils db = DBUtils.getInstance();
        db.insert("1", user("1", "alice", 0));
        db.insert("2", user("2", "bob", 3));

        List<User> all = db.queryAll();
        assertEquals(2, db.queryCount());
        assertEquals("2", all.get(0).getUid());
        assertEquals(3, all.get(0).getLoginType());
        assertEquals("1", all.get(1).getUid());
        // The shown login time is when the record was written here.
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(all.get(0).getLoginTime())) < 60000);

        // A second login of uid 1 replaces its row and moves it to the front.
        db.insert("1", user("1", "alice2", 1));
        all = db.queryAll();
        assertEquals(2, all.size());
        assertEquals("alice2", all.get(0).getuName());
        assertEquals("key1", all.get(0).getAccessKey());
        assertEquals("2", all.get(1).getUid());

        db.deleteUserByUid("2");
        db.deleteUserByUid("unknown");
        assertEquals(1, db.queryCount());
        assertEquals("1", db.queryAll().get(0).getUid());
    }

    private static User user(String uid, String name, int loginType) {
        User user = new User();
        user.setUid(uid);
        user.setuName(name);
        user.setAccessKey("key" + uid);
        user.setLoginType(loginType);
        return user;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
