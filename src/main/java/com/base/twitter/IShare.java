package com.base.twitter;

/**
 * Result of a Twitter share.
 */
public interface IShare {

    void success();

    void cancle();

    void failure();

    void authFailure();
}
