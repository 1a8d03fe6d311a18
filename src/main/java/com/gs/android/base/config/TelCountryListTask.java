package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;

import java.util.Map;

/**
 * Loads the country list used by the phone number screens into GameModel.countryListData. The
 * cached copy is applied first, then a network refresh replaces both the in-memory value and the
 * cache.
 */
public class TelCountryListTask {

    public static final String TEL_COUNTRY_LIST = "tel_country_list";

    public void doGetTelCountryList(final Context context) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String listStr = GameSpUtils.getInstance().getString(TEL_COUNTRY_LIST, "");
                if (!TextUtils.isEmpty(listStr)) {
                    CountryListData cached = JsonUtils.fromJson(listStr, CountryListData.class);
                    if (cached != null && cached.getCountryList() != null) {
                        GameModel.countryListData = cached;
                    }
                }
                NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/country.list", null, new SimpleHttpCallback<CountryListData>(CountryListData.class) {

                    // A failed request changes nothing, so the cached or empty list stays.
                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {

                    }

                    @Override
                    public void onRequestSuccess(CountryListData data) {
                        // A reply without a list would leave the screens with nothing to pick,
                        // so it is ignored.
                        if (data != null && data.getCountryList() != null) {
                            GameModel.countryListData = data;
                            String json = JsonUtils.toJson(data);
                            if (json != null) {
                                GameSpUtils.getInstance().putString(TEL_COUNTRY_LIST, json);
                            }
                        }
                    }
                });
            }
        });
    }
}
