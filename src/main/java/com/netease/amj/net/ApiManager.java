/*
 * Lazily builds one Retrofit ApiService. Its OkHttp client runs ParamInterceptor on every request
 * and then logs full bodies; Gson converts JSON and RxJava2 wraps the calls. The base URL comes
 * from a string resource read through AppUtils.getContext, so the first getInstance must happen
 * after that context exists.
 */
package com.netease.amj.net;

import com.netease.amj.R;
import com.netease.amj.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holder of the ApiService instance; get it through getInstance.
 */
public class ApiManager {
    private static final int TIMEOUT_CONNECTION = 10; //请求超时时间
    private static final int TIMEOUT_READ = 30;  //读取数据超时时间

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ApiManager mInstance;

    public ApiService mApiServer;

    private ApiManager() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        // Added after ParamInterceptor, the logger sees the rewritten URL with the signing
        // parameters.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new ParamInterceptor())
                .addInterceptor(loggingInterceptor)
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .build();

        mApiServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(AppUtils.getContext().getString(R.string.api_base_url))
                .build()
                .create(ApiService.class);
    }

    public static ApiManager getInstance() {
        // The outer check skips locking once the instance is built. The inner check stops two
        // threads that both saw null from building two clients.
        if (mInstance == null) {
            synchronized (ApiManager.class) {
                if (mInstance == null) {
                    mInstance = new ApiManager();
                }
            }
        }
        return mInstance;
    }
}
