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
 * Holder of the NewsApi instance; get it through getInstance.
 */
public class NewsApiManager {
    /**
     * In seconds, because the value is passed with TimeUnit.SECONDS.
     */
    private static final int TIMEOUT_CONNECTION = 10; //请求超时时间
    /**
     * Used for both the read timeout and the write timeout.
     */
    private static final int TIMEOUT_READ = 30;  //读取数据超时时间

    private static volatile NewsApiManager mInstance;

    public NewsApi mApiServer;

    /**
     * Builds its own client and Retrofit, so every new instance repeats this work.
     */
    public NewsApiManager() {
        //代表打印body内容
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

        // BODY level logs the full request and response bodies.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_READ, TimeUnit.SECONDS)

                .build();


        // The RxJava2 adapter lets NewsApi return Observable, and Gson turns the JSON bodies into
        // the beans.
        mApiServer = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .baseUrl(AppUtils.getContext().getString(R.string.news_base_url))
                .build()
                .create(NewsApi.class);
    }

    /**
     * The inner null check stops two threads that both passed the outer check from each building
     * an instance.
     */
    public static NewsApiManager getInstance() {
        if (mInstance == null) {
            synchronized (NewsApiManager.class) {
                if (mInstance == null) {
                    mInstance = new NewsApiManager();
                }
            }
        }
        return mInstance;
    }
}
