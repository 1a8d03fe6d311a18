/*
 * Retries an OkHttp request across a shared list of scheme-and-host pairs taken from APPContext.
 * intercept hands the chain to proceed, which sends the request, asks Sniffer for a new list index
 * after a non-200 answer or an IOException, and rewrites the request through execute before
 * sending it again. A host that answers 200 is reported back to the list through sortSchemaHosts.
 */
package com.gs.android.dc.net;

import android.net.Uri;
import android.text.TextUtils;

import com.gs.android.dc.api.APPContext;
import com.gs.android.dc.domain.model.SchemaHostList;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MultiDomainInterceptor implements Interceptor {

    /**
     * 用给定地址的协议和主机替换请求的协议和主机
     *
     * @param requestHost 目标地址（协议 + 主机）
     * @param request     请求
     * @return 执行后请求
     */
    private Request execute(String requestHost, Request request) {
        // An empty target leaves the request unchanged; otherwise only scheme and host are
        // swapped, so path, query and headers carry over to the new host.
        if (!TextUtils.isEmpty(requestHost)) {
            Uri parseUri = Uri.parse(requestHost);
            if (parseUri != null) {
                HttpUrl originUrl = request.url();
                HttpUrl reBuIdUrl = originUrl.newBuilder()
                    .scheme(parseUri.getScheme())
                    .host(parseUri.getHost())
                    .build();
                return request.newBuilder().url(reBuIdUrl).build();
            }
        }
        return request;
    }

    /**
     * Sends the request and, on a non-200 answer or an IO error, retries against the next
     * host chosen by the sniffer. A host that answers 200 is moved up in the host list.
     */
    private Response proceed(Chain chain) throws IOException {
        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        Sniffer sniffer = new Sniffer();
        ArrayList<String> schemaHostList1 = schemaHostList.getSchemaHostList();
        // The first attempt goes to the URL as given and counts as index 0; each retry asks the
        // sniffer for an index after the current one.
        int index = 0;
        Request request = chain.request();

        do {
            try {
                Response response = chain.proceed(request);
                if (response.code() == 200) {
                    HttpUrl httpUrl = request.url();
                    schemaHostList.sortSchemaHosts(httpUrl.scheme(), httpUrl.host());
                    return response;
                }
                // With list [A, B, C], a non-200 answer at index 0 or 1 closes the response to
                // free its connection and moves on; at index 2 the last response is returned to
                // the caller as it is.
                if (index < schemaHostList1.size() - 1) {
                    response.close();
                    index = sniffer.sniff(index + 1, schemaHostList1);
                    request = execute(schemaHostList1.get(index), request);
                } else {
                    return response;
                }
            } catch (IOException e) {
                // Network errors take the same step; once the last index has failed, the
                // IOException is rethrown.
                if (index < schemaHostList1.size() - 1) {
                    index = sniffer.sniff(index + 1, schemaHostList1);
                    request = execute(schemaHostList1.get(index), request);
                } else {
                    throw e;
                }
            }
        } while (index < schemaHostList1.size());
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceed(chain);
    }


}
