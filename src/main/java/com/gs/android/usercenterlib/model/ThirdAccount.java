package com.gs.android.usercenterlib.model;

/**
 * One entry of the account detail's third_account_list. Nothing reads its fields, so none are
 * mapped.
 */
public class ThirdAccount {
}
