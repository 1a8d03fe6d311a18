// Stands in for the cloud-save SDK's callback type, which can't be had here; GSCloudStorage answers through it.
package com.gs.base.mvp;

/**
 * Result of a cloud storage request: onSuccess or onFailure (code as a string), then onComplete.
 */
public interface ICallback<T> {

    void onSuccess(T data);

    void onFailure(String msg, String code);

    void onComplete();
}
