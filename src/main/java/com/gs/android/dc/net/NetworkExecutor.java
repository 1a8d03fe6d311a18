/*
 * Runs an OkHttp call either on the calling thread or on a RealTimeThreadPool worker, then
 * delivers the body text or an error to an APICallback on the thread chosen by RuntimeThread.
 * execute picks the thread and, for CALLER, creates a Looper handler first; connect runs the call;
 * callSuccess reads the body and dispatches it, routing every failure through callFailure.
 * Instances are made by Builder and their settings never change.
 */
package com.gs.android.dc.net;

import android.os.Handler;

import com.gs.android.dc.api.APICallback;
import com.gs.android.dc.domain.model.RuntimeThread;
import com.gs.android.dc.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkExecutor {

  private final boolean isAsync;
  private final RuntimeThread callbackThread;
  private final APICallback callback;

  private NetworkExecutor(boolean isAsync, RuntimeThread callbackThread, APICallback callback) {
    this.isAsync = isAsync;
    this.callbackThread = callbackThread;
    this.callback = callback;
  }

  public static class Builder {
    /**
     * Defaults are asynchronous execution with callbacks posted to the main thread; without a call
     * to callback() no result is delivered.
     */
    private boolean isAsync = true;
    private RuntimeThread callbackThread = RuntimeThread.MAIN;
    private APICallback callback;

    public Builder callback(RuntimeThread callbackThread, APICallback callback) {
      this.callbackThread = callbackThread;
      this.callback = callback;
      return this;
    }

    public Builder async(boolean isAsync) {
      this.isAsync = isAsync;
      return this;
    }

    public NetworkExecutor build() {
      return new NetworkExecutor(isAsync, callbackThread, callback);
    }
  }

  private void callFailure(final Throwable th, Handler handler) {
    if (callback == null) {
      return;
    }
    ThreadUtils instance = ThreadUtils.getInstance();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        callback.onFail(th);
      }
    };
    // MAIN posts to the UI looper, EXECUTOR calls straight away on the thread that ran the
    // request, and any other value posts through the handler made in execute, which does nothing
    // if that handler is null.
    switch (callbackThread) {
      case MAIN:
        instance.postUI(runnable);
        break;
      case EXECUTOR:
        callback.onFail(th);
        break;
      default:
        instance.post(handler, runnable);
        break;
    }
  }

  private void callSuccess(final Response response, Handler handler) {
    // isSuccessful covers codes 200 to 299, so a 404 becomes IOException "HTTP_CODE: 404
    // ,HTTP_MESSAGE: ...". A null callback also takes this path, where callFailure returns at
    // once, so only the body is closed.
    if (callback == null || !response.isSuccessful()) {
      if (response.body() != null) {
        response.body().close();
      }
      callFailure(new IOException("HTTP_CODE: " + response.code() + " ," + "HTTP_MESSAGE: " + response.message()),
          handler);
      return;
    }
    ResponseBody body = null;
    try {
      body = response.body();
      if (body != null) {
        final ThreadUtils instance = ThreadUtils.getInstance();
        // The body is read fully here, before dispatch, so the finally block can close it while
        // the callback later receives only the string.
        final String content = body.string();
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            callback.onSuccess(content);
          }
        };
        switch (callbackThread) {
          case MAIN:
            instance.postUI(runnable);
            break;
          case EXECUTOR:
            callback.onSuccess(content);
            break;
          default:
            instance.post(handler, runnable);
            break;
        }
      } else {
        callFailure(new IllegalArgumentException("response body is null!"), handler);
      }
    } catch (Throwable th) {
      // In EXECUTOR mode an exception thrown by onSuccess is caught here and passed to onFail.
      callFailure(th, handler);
    } finally {
      if (body != null) {
        body.close();
      }
    }
  }

  private void connect(OkHttpClient okHttpClient, Request request, Handler handler) {
    Response response;
    try {
      response = okHttpClient.newCall(request).execute();
    } catch (Throwable th) {
      callFailure(th, handler);
      return;
    }
    callSuccess(response, handler);
  }

  /**
   * Execute an HTTP request.
   * <br/>The request can be executed asynchronously on a worker thread; success or failure is passed to the callback.
   */
  public void execute(final OkHttpClient okHttpClient, final Request request) {
    final ThreadUtils instance = ThreadUtils.getInstance();
    Handler handler = null;
    // The handler is made on the caller's thread before any switch to a worker, so CALLER
    // callbacks come back to that thread; they run only if that thread loops its Looper.
    if (callbackThread == RuntimeThread.CALLER) {
      handler = instance.prepareLooperHandler();
    }
    if (isAsync) {
      final Handler finalHandler = handler;
      instance.postWorker(new Runnable() {
        @Override
        public void run() {
          connect(okHttpClient, request, finalHandler);
        }
      });
    } else {
      connect(okHttpClient, request, handler);
    }
  }

}
