/*
 * GET variant of Request. Parameters are appended to the query string of mHost plus the path, and
 * no body is produced. Every constructor simply passes its arguments to Request.
 */
package com.http.lib.request;

import com.base.commonlib.device.TraceId;
import com.http.lib.model.HttpMethod;
import com.http.lib.utils.HttpUtils;

import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;

/**
 * get请求
 */

public class GetRequest extends Request {

    public GetRequest(int hostType, List<String> path) {
        super(hostType, path);
    }

    public GetRequest(int hostType, String... path) {
        super(hostType, path);
    }

    public GetRequest(String path) {
        super(path);
    }

    public GetRequest(List<String> pathList) {
        super(pathList);
    }

    public GetRequest(String... path) {
        super(path);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody requestBody) {
        // The requestBody argument is not used, because generateRequestBody returns null for GET.
        String url = HttpUtils.appendUrlParams(mHost + getPath(), mParams);

        // These calls change the shared mHeaders map. Each build gets a fresh request id, which
        // replaces the previous one, while the trace id comes from the TraceId singleton.
        mHeaders.put("X-Game-Trace-Id", TraceId.getInstance().getTraceId());
        mHeaders.put("X-Game-Request-Id", UUID.randomUUID().toString());
        return HttpUtils.appendHeaders(new okhttp3.Request.Builder(), mHeaders)
                .get()
                .url(url)
                .tag(mTag)
                .build();
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected HttpMethod getMethod() {
        return HttpMethod.GET;
    }
}
