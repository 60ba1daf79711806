package com.netease.amj.net;

import android.content.Intent;
import android.text.TextUtils;

import com.netease.amj.bean.ErrorBean;
import com.netease.amj.bean.ResultBean;
import com.netease.amj.rxbus.RxBus;
import com.netease.amj.ui.activity.OnePassLoginPolicyActivity;
import com.netease.amj.utils.AppUtils;
import com.netease.amj.utils.ToastUtils;
import com.netease.amj.utils.UserInfoUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Base observer: routes server codes to onSuccess, to session expiry, or to onFailed. Subclasses
 * implement only those two callbacks.
 */
public abstract class RxSubscribe<T> implements Observer<ResultBean<T>> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResultBean<T> value) {

        // Success is the string "200"; codes are compared as strings, not numbers.
        if ("200".equals(value.getCode())) {
            onSuccess(value.getData());
        } else if (value.getCode().equals("90009")) {
            dealLoginTimeout();
        }else {
            onFailed(new ErrorBean(value.getCode(), value.getMessage(),""));
        }

    }

    @Override
    public void onError(Throwable e) {
        ErrorBean error  ;
        // Only HTTP errors carry a body to parse. Any other throwable becomes a network error with
        // an empty code.
        if (e instanceof HttpException) {     //HTTP错误
            ResponseBody responseBody = ((HttpException) e).response().errorBody();
            try {
                // The error body must hold error_code, message and request_url. A missing key
                // throws JSONException and falls back to the generic error.
                JSONObject jsonObject = new JSONObject(responseBody.string());
                error = new ErrorBean(jsonObject.getString("error_code"),jsonObject.getString("message"),jsonObject.getString("request_url"));
            } catch (JSONException | IOException ex) {
                ex.printStackTrace();
                error = new ErrorBean("","网络错误","");
            }
        } else {
            error = new ErrorBean("","网络错误","");
        }

        // Unlike in onNext, a login timeout here is also passed on to onFailed.
        if (TextUtils.equals(error.getCode(), "90009")){
            dealLoginTimeout();
        }
        onFailed(error);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Clears the stored user before posting 1 on RxBus, then opens the login policy screen from
     * the app context.
     */
    private void dealLoginTimeout(){
        ToastUtils.showShort("登录超时,请重新登录");
        UserInfoUtils.clearUserInfo();
        // 通知其他页面登录状态已失效
        RxBus.get().send(1);
        Intent intent = new Intent(AppUtils.getContext(), OnePassLoginPolicyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(intent);
    }

    /**
     * 返回成功
     *
     * @param t
     */
    protected abstract void onSuccess(T t);

    /**
     * 失败回调
     *
     * @param errorBean
     */
    protected  abstract void onFailed(ErrorBean errorBean);

}
