package com.gs.android.base.service;

/**
 * Answer of a licence check.
 */
public interface ILicenseCheckerCallback {

    void allow(int policyReason, String signData);

    void dontAllow(int policyReason);

    void applicationError(int errorCode);
}
