/*
 * POST variant of Request. The URL is mHost plus the path with no query parameters. The body is
 * the preset requestBody if one exists, or otherwise is encoded from mParams.
 */
package com.http.lib.request;

import com.base.commonlib.device.TraceId;
import com.http.lib.model.HttpMethod;
import com.http.lib.utils.HttpUtils;

import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * post请求
 */

public class PostRequest extends Request {

  public PostRequest(int hostType, List<String> path) {
    super(hostType, path);
  }

  public PostRequest(int hostType, String... path) {
    super(hostType, path);
  }

  public PostRequest(String path) {
    super(path);
  }

  public PostRequest(List<String> pathList) {
    super(pathList);
  }

  public PostRequest(String... path) {
    super(path);
  }

  @Override
  protected okhttp3.Request generateRequest(RequestBody requestBody) {
    // mHeaders is changed in place, and every build gets a new request id.
    mHeaders.put("X-Game-Trace-Id", TraceId.getInstance().getTraceId());
    mHeaders.put("X-Game-Request-Id", UUID.randomUUID().toString());
    return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), mHeaders)
        .post(requestBody)
        .url(mHost + getPath())
        .tag(mTag)
        .build();
  }

  @Override
  protected RequestBody generateRequestBody() {
    // A preset body takes priority, and mParams is then ignored. Otherwise HttpUtils encodes
    // mParams, using alreadyEncoded to control re-encoding.
    if (requestBody != null) {
      return requestBody;
    }
    return HttpUtils.generateRequestBody(mParams, alreadyEncoded);
  }

  @Override
  protected HttpMethod getMethod() {
    return HttpMethod.POST;
  }
}
