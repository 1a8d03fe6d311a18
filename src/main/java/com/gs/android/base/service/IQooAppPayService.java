/*
 * Declares setup from a context or an activity, start, login with a user id, and product detail
 * queries for a list of ids, where isSubs picks subscriptions.
 */
package com.gs.android.base.service;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * QooApp login and pay, resolved at route /qooApp/QooAppPayService.
 */
public interface IQooAppPayService {

    void init(Context context);

    void init(Activity activity);

    void start(Context context);

    void login(String userId);

    void queryProductSkuDetails(Context context, ArrayList<String> productIdList, boolean isSubs);
}
