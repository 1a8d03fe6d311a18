/*
 * Checks whether a host is reachable by sending an asynchronous HEAD request through the shared
 * HttpConfig client. The result is reported to an optional ProbeCallback as a boolean. Set the
 * callback with setProbeCallback before calling probe, because the field is read when the outcome
 * arrives.
 */
package com.http.lib.request;

import android.text.TextUtils;

import com.http.lib.config.HttpConfig;
import com.http.lib.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 探测服务
 */
public class ProbeRequest {

  private String probePath;
  private String host;
  private ProbeCallback mCallback;

  public ProbeRequest(String host, String probePath) {
    this.host = host;
    this.probePath = probePath;
  }

  public void probe() {
    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
    String checkedUrl = HttpUtils.checkUrl(host);
    // A non-null result from checkUrl counts as a rejected host: the callback gets false and no
    // request is sent.
    if (checkedUrl != null) {
      if (mCallback != null) {
        mCallback.onCallback(false);
      }
      return;
    }

    // An empty probePath falls back to HttpConfig.probePath, and the path is appended directly to
    // the host string.
    builder.head().url(host + (TextUtils.isEmpty(probePath) ? HttpConfig.probePath : probePath));
    HttpConfig.getInstance().getHttpClient().newCall(builder.build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // Network failures report false. OkHttp runs enqueue callbacks on its own background
        // thread, not the main thread.
        if (mCallback != null) {
          mCallback.onCallback(false);
        }
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // The response is closed first to free the connection. The status code can still be read
        // after closing.
        response.close();
        if (mCallback != null) {
          mCallback.onCallback(HttpUtils.httpOk(response.code()));
        }
      }
    });
  }

  public ProbeRequest setProbeCallback(ProbeCallback callback) {
    this.mCallback = callback;
    return this;
  }

  public interface ProbeCallback {
    void onCallback(boolean available);
  }

}
