package org.bratano.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 常量及服务器设置
 */
public class Constants {

    /**
     * 引导页是否已读的SharedPreferences文件名
     */
    public static final String isfirstread = "isfirstread";

    /**
     * 接口地址
     */
    public static final String BASE_URL = "https://api.app.example/";

    private static OkHttpClient httpClient;

    /**
     * The server setting: the system property bratano.server (e.g. http://127.0.0.1:41234), or
     * null when it is not set. When set, every request keeps its path and query and goes to this
     * scheme, host and port instead.
     */
    private static String getServer() {
        String server = System.getProperty("bratano.server");
        if (StringUtils.isEmpty(server)) {
            return null;
        }
        return server;
    }

    /**
     * The app's one OkHttpClient, built on first use.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            HttpUrl url = rewrite(request.url());
                            if (url != request.url()) {
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return httpClient;
    }

    /**
     * The same rewrite for a URL string; any other string (or no setting) comes back unchanged.
     */
    public static String rewriteUrl(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl rewritten = rewrite(httpUrl);
        return rewritten == httpUrl ? url : rewritten.toString();
    }

    private static HttpUrl rewrite(HttpUrl url) {
        String server = getServer();
        HttpUrl serverUrl = server == null ? null : HttpUrl.parse(server);
        if (serverUrl == null) {
            return url;
        }
        return url.newBuilder()
                .scheme(serverUrl.scheme())
                .host(serverUrl.host())
                .port(serverUrl.port())
                .build();
    }
}
