// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.urs.android.sfl.callback;

public interface Callback<T> {

    void onSuccess(T data);

    void onError(int code, String message);
}
