/*
 * Base activity that restores a guest login from a file the user picks. onCreate reads the
 * "login_from" extra. onActivityResult acts only on the picker's request code with a successful
 * result. It checks that the chosen path ends in the guest extension and contains the current app
 * id. A pool thread then reads the whole file as UTF-8 text, stores that text as the guest access
 * key through TouristUtils, and routes to the cache-login page with it. A rejected path or any
 * read failure shows the wrong-file toast.
 */
package com.gs.android.base.widget;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class BaseTouristCacheLoginActivity extends BaseActivity {
    /**
     * Request code that onActivityResult compares against to recognize the file picker's result.
     * Results with any other code only reach super.
     */
    public static int TOUR_FILE_REQUEST_CODE = 1002;
    public static final String GUEST_FILE_EXTENSION = ".sea";
    /**
     * Defaults to 2 when the activity was started without the "login_from" extra.
     */
    private int loginFrom = 2;

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            loginFrom = intent.getIntExtra("login_from",
                    2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TOUR_FILE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Uri uri = data.getData();
                    String path = uri.getPath();
                    // Only the path string is checked, not the contents. For app id "123", a path
                    // like /docs/123_guest.sea passes, while /docs/guest.sea or /docs/123.txt is
                    // rejected.
                    if (TextUtils.isEmpty(path) || !path.endsWith(GUEST_FILE_EXTENSION) || !path.contains(GameModel.getAppId())) {
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(this, "gs_string_guest_account_wrong_file")));
                        return;
                    }
                    // File reading runs on the shared cache pool, off the main thread.
                    CacheThreadPoolManager.getInstance().addTask(new Runnable() {
                        @Override
                        public void run() {
                            ContentResolver resolver = getContentResolver();
                            try {
                                InputStream inputStream = resolver
                                        .openInputStream(uri);
                                BufferedInputStream bis = new BufferedInputStream(inputStream);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1014];
                                int length = 0;
                                // Copies in chunks until read returns -1 at end of stream,
                                // collecting the whole file in memory.
                                while ((length = bis.read(buffer)) > 0) {
                                    stream.write(buffer, 0, length);
                                    stream.flush();
                                }
                                stream.flush();
                                stream.close();
                                bis.close();
                                // The file's entire text, untrimmed, is taken as the access key.
                                String content = new String(stream.toByteArray(), Charset.forName("UTF-8"));
                                LogUtils.d("LoginMenuActivity", "tourist_content:" + content);
                                TouristUtils touristUtils = new TouristUtils();
                                // The key is saved before navigating, so it stays stored for later
                                // logins.
                                touristUtils.saveTouristAccessKey(GameModel.getApplicationContext(), GameModel.getAppId(), content);
                                //这里先直接登录
                                Router.getInstance().build("/emailLogin/CacheLoginActivity").withString("access_key", content).withInt("login_type", 3).withBoolean("sdcard", true).withBoolean("fromRetrieveUsers", true).navigation();
                            } catch (Exception e) {
                                // Any failure while opening, reading, saving or routing ends here,
                                // with the same wrong-file toast as a rejected path.
                                ToastUtils.showToast(getString(ResourceUtil.getStringId(BaseTouristCacheLoginActivity.this, "gs_string_guest_account_wrong_file")));
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * True only when the launching intent gave, or defaulted to, a login_from of 2.
     */
    public boolean openLoginMenuWithFromLoginType() {
        return loginFrom == 2;
    }
}
