package com.gs.android.dc.net;

import com.gs.android.dc.domain.model.HttpMethod;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Builds the OkHttp request of a data collection call: GET puts the parameters in the query,
 * POST sends them as a form body.
 */
public class RequestBuilder {

    private String baseUrl;
    private HttpMethod method = HttpMethod.GET;
    private Map<String, String> parameters;

    public RequestBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder parameters(Map<String, String> parameters) {
        this.parameters = parameters;
        return this;
    }

    /**
     * Throws IllegalArgumentException when baseUrl is not an http(s) URL.
     */
    public Request build() {
        HttpUrl url = HttpUrl.get(baseUrl);
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (parameters != null) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            return new Request.Builder().url(url).post(form.build()).build();
        }
        HttpUrl.Builder query = url.newBuilder();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                query.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(query.build()).get().build();
    }
}
