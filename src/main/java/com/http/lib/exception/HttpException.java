/*
 * Exception that wraps a cause with a user-facing message and an integer code. handleException
 * maps any Throwable to one of the CODE_ constants through an ordered instanceof chain, where the
 * first matching branch wins. getMessage returns the stored message rather than the cause's.
 */
package com.http.lib.exception;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * http请求异常，附带提示文案和错误码
 */

public class HttpException extends Exception {

    public static final int CODE_ERROR_UNKNOWN = 0;
    public static final int CODE_ERROR_CONNECTION = 1;
    public static final int CODE_ERROR_NULL_POINTER = 2;
    public static final int CODE_ERROR_SSL = 3;
    public static final int CODE_ERROR_CAST = 4;
    public static final int CODE_ERROR_PARSE = 5;
    public static final int CODE_ERROR_UNKNOWN_HOST = 6;
    public static final int CODE_ERROR_PARAMS_VERIFY_FAILED = 7;

    private String errorMsg;
    private int errorCode;

    /**
     * This constructor leaves errorCode at 0, which equals CODE_ERROR_UNKNOWN.
     */
    public HttpException(Throwable throwable, String msg) {
        super(throwable);
        errorMsg = msg;
    }

    public HttpException(Throwable throwable, String msg, int code) {
      super(throwable);
      errorMsg = msg;
      errorCode = code;
    }

  public int getErrorCode() {
    return errorCode;
  }

  @Override
    public String getMessage() {
        return errorMsg;
    }

    public static HttpException handleException(Throwable e){
      HttpException ex;

      // An existing HttpException is wrapped again with its message, but through the two-argument
      // constructor. For example, a code-7 input comes back with getErrorCode() 0 and the original
      // as its cause.
      if (e instanceof HttpException){
        HttpException httpException = (HttpException) e;
        ex = new HttpException(httpException, httpException.getMessage());
      } else if (e instanceof SocketTimeoutException){
        ex = new HttpException(e, "请求失败，请检查网络后重试", CODE_ERROR_CONNECTION);
      } else if (e instanceof ConnectException){
        ex = new HttpException(e, "请求失败，请检查网络后重试", CODE_ERROR_CONNECTION);
      } else if (e instanceof ConnectTimeoutException){
        ex = new HttpException(e, "请求失败，请检查网络后重试", CODE_ERROR_CONNECTION);
      } else if (e instanceof UnknownHostException) {
        ex = new HttpException(e, "请求失败，请检查网络后重试", CODE_ERROR_UNKNOWN_HOST);
      } else if (e instanceof NullPointerException) {
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_NULL_POINTER);
      } else if (e instanceof SSLHandshakeException) {
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_SSL);
      } else if (e instanceof ClassCastException) {
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_CAST);
      } else if (e instanceof JSONException || e instanceof NotSerializableException || e instanceof ParseException) {
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_PARSE);
      } else if (e instanceof IllegalStateException || e instanceof IOException) {
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_UNKNOWN);
      } else{
        ex = new HttpException(e, "前方拥堵，请稍后重试", CODE_ERROR_UNKNOWN);
      }
      return ex;
    }

}
