/*
 * Builds and sends signed requests directly through OkHttp. getConfig and heartBeat follow the
 * same steps: take the best host from APPContext, pick the path by platform, sign the parameters
 * and add the result to the map, build a POST, and run it asynchronously through NetworkExecutor.
 * Each request gets a new client built with the current common timeouts, the pre-Lollipop TLS 1.2
 * setup and MultiDomainInterceptor. sniff instead runs a synchronous GET on a client the caller
 * supplies and returns the status code.
 */
package com.gs.android.dc.api;

import android.os.Build;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.MD5;
import com.gs.android.dc.domain.model.HttpMethod;
import com.gs.android.dc.domain.model.RuntimeThread;
import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.domain.model.Timeout;
import com.gs.android.dc.net.MultiDomainInterceptor;
import com.gs.android.dc.net.NetworkExecutor;
import com.gs.android.dc.net.RequestBuilder;
import com.gs.android.dc.net.Tls12SocketFactory;

import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;

public class NetworkAPI {
    /**
     * Sorts the keys in natural String order and joins only the values, with no keys or
     * separators, before signing with the app key. For example, {b:"2", a:"1"} gives "12". A null
     * value is appended as "null". Callers must run this before putting "sign" into the map, or
     * the signature would cover itself.
     */
    private String appendSigned2QueryMap(Map<String, String> queryMap) {
        // 准备排序
        List<String> keys = new ArrayList<String>(queryMap.keySet());
        Collections.sort(keys);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String value = queryMap.get(keys.get(i));
            builder.append(value);
        }

        // 写入最终的 appkey
        return MD5.sign(builder.toString(), GameModel.getAppKey());
    }

    private void getAndAddToken(String signed, RequestBuilder requestBuilder) {
    }

    /**
     * Acts only on API 16 to 21. It builds a TLS 1.2 SSLContext around the platform's default
     * trust manager and wraps its socket factory in Tls12SocketFactory. On failure it only logs,
     * and returns the builder with whatever was set before the exception.
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 22) {
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // OkHttp's sslSocketFactory needs a single X509TrustManager, so any other default
                // setup throws into the catch below.
                if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                    throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                }
                X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

                SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                client.sslSocketFactory(new Tls12SocketFactory(sslSocketFactory), trustManager);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                // connectionSpecs replaces OkHttp's default list, so CLEARTEXT must be listed for
                // plain http hosts to keep working. COMPATIBLE_TLS follows the TLS 1.2 spec.
                List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                client.connectionSpecs(specs);
            } catch (Exception exc) {
                LogUtils.e("OkHttpTLSCompat", "Error while setting TLS 1.2");
            }
        }
        return client;
    }

    public void sdkHotConfig(final APICallback callback) {
    }

    /**
     * Mutates the caller's queryMap by adding "sign". The callback is registered with
     * RuntimeThread.MAIN.
     */
    public void getConfig(Map<String, String> queryMap, APICallback callback) {

        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();
        String url = hosts.bestSchemaHost() + "/app/time/conf";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            url = hosts.bestSchemaHost() + "/heartbeat/app/time/conf";
        }

        NetworkExecutor executor = new NetworkExecutor.Builder()
                .async(true)
                .callback(RuntimeThread.MAIN, callback).build();

        // Signed before "sign" is added, so the signature covers only the caller's parameters.
        String signed = appendSigned2QueryMap(queryMap);
        queryMap.put("sign", signed);

        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.baseUrl(url).method(HttpMethod.POST).parameters(queryMap);

        getAndAddToken(signed, requestBuilder);

        Request request = requestBuilder.build();

        Timeout commonTimeout = APPContext.getInstance().getCommonTimeout();
        // Timeouts are read from APPContext per call, so values applied by configureCDNData take
        // effect on the next request. Automatic retry on connection failure is turned off.
        OkHttpClient client = enableTls12OnPreLollipop(new OkHttpClient.Builder())
                .connectTimeout(commonTimeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(commonTimeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor())
                .build();

        executor.execute(client, request);
    }

    /**
     * Same flow as getConfig with the heartbeat path. It also adds "sign" to the caller's map.
     */
    public void heartBeat(Map<String, String> queryMap, APICallback callback) {
        SchemaHostList hosts = APPContext.getInstance().getSchemaHostList();

        String url = hosts.bestSchemaHost() + "/app/global/time/heartbeat";

        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            url = hosts.bestSchemaHost() + "/heartbeat/app/global/time/heartbeat";
        }

        NetworkExecutor executor = new NetworkExecutor.Builder()
                .async(true)
                .callback(RuntimeThread.MAIN, callback).build();

        // Computed before the put below, so the signature excludes "sign" itself.
        String signed = appendSigned2QueryMap(queryMap);

        RequestBuilder requestBuilder = new RequestBuilder();
        queryMap.put("sign", signed);
        requestBuilder.baseUrl(url).method(HttpMethod.POST).parameters(queryMap);

        getAndAddToken(signed, requestBuilder);
        Request request = requestBuilder.build();

        Timeout commonTimeout = APPContext.getInstance().getCommonTimeout();
        OkHttpClient client = enableTls12OnPreLollipop(new OkHttpClient.Builder())
                .connectTimeout(commonTimeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(commonTimeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor())
                .build();
        executor.execute(client, request);
    }

    /**
     * Blocks the calling thread. Timeouts come from the client passed in. Any status is returned
     * as-is, with no check for non-2xx, while IOException propagates. The finally block closes the
     * response so its connection is released even though the body is never read.
     */
    public int sniff(OkHttpClient client, String baseUrl) throws IOException {
        String url = baseUrl + "/app/verify.channel";
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            url = baseUrl + "/heartbeat/app/verify.channel";
        }

        RequestBuilder requestBuilder = new RequestBuilder();
        Request request = requestBuilder.baseUrl(url).method(HttpMethod.GET).build();
        Response response = client.newCall(request).execute();
        try {
            return response.code();
        } finally {
            response.close();
        }
    }
}
