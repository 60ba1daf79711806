/*
 * Rebuilds every request URL. Query parameters are copied into a key-sorted map,
 * SignUtils.setSignMap adds to it, and the query is written back in key order.
 */
package com.netease.amj.net;

import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.SignUtils;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数拦截器：把请求自身的 query 参数和公共签名参数一起放回 url 的 query
 */
public class ParamInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        TreeMap<String, String> map = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            // A repeated name keeps only its first value, since queryParameter returns the first
            // match.
            map.put(name, url.queryParameter(name));
        }
        SignUtils.setSignMap(AppUtils.getContext(), map);

        // query(null) drops the old query, so parameters are not duplicated when they are added
        // back.
        HttpUrl.Builder builder = url.newBuilder().query(null);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return chain.proceed(request.newBuilder().url(builder.build()).build());
    }
}
