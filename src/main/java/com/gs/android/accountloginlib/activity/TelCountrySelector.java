package com.gs.android.accountloginlib.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gs.android.base.config.CountryListData;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.widget.GSRecycleDropDownWindow;

/**
 * The country code in front of a phone number field: tapping it opens the country list, a pick
 * shows "+code" and keeps the country id that the login sends. It starts at the country of the
 * last phone login, else the server's default country.
 */
class TelCountrySelector {

    /**
     * 0 until a country is known.
     */
    int countryId;

    TelCountrySelector(View prefix, final TextView prefixText, final GSRecycleDropDownWindow dropDown, String lastCountryId) {
        CountryListData countries = GameModel.countryListData;
        if (countries != null) {
            if (countries.getCountryList() != null && !countries.getCountryList().isEmpty()) {
                dropDown.setData(countries.getCountryList());
            }
            CountryListData.CountryData start = countries.getDefaultCountry();
            if (!TextUtils.isEmpty(lastCountryId) && countries.getCountryList() != null) {
                for (CountryListData.CountryData country : countries.getCountryList()) {
                    if (lastCountryId.equals(String.valueOf(country.getCountryId()))) {
                        start = country;
                    }
                }
            }
            if (start != null) {
                prefixText.setText(start.getCountryCodeWithString());
                countryId = start.getCountryId();
            }
        }
        prefix.setOnClickListener(v -> dropDown.setVisibility(
                dropDown.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        dropDown.setListItemSelectListener(data -> {
            dropDown.setVisibility(View.GONE);
            if (data != null) {
                prefixText.setText(data.getCountryCodeWithString());
                countryId = data.getCountryId();
            }
        });
    }
}
