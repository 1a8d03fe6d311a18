package com.base.redirect;

/**
 * Failure kinds of a redirect, with the code and reason given to RedirectCallback.redirectFailure.
 */
public enum RedirectException {
    PARAM_ERROR("1001", "illegal redirect params"),
    URL_ERROR("1002", "no app can open the url"),
    INSIDE_ERROR("1003", "route not found"),
    REDIRECT_TYPE_ERROR("1004", "redirect type error");

    private final String code;
    private final String message;

    RedirectException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
