package com.base.redirect;

/**
 * Result of Redirect.redirect: onSuccess with the model that was opened (isBackUp when it was a
 * fallback), or redirectFailure with a RedirectException code and reason.
 */
public interface RedirectCallback {

    void redirectFailure(String errorCode, String reason);

    void onSuccess(boolean isBackUp, RedirectModel model);
}
