// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.urs.android.sfl;

public class OnePassSdkFactory {

    public static OnePassSdk getInstance(String product) {
        return new OnePassSdk();
    }
}
