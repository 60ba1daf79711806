// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.loginapi.util;

import android.util.Log;

public class Trace {

    public static void p(Class<?> tag, String format, Object... args) {
        Log.d(tag.getSimpleName(), String.format(format, args));
    }
}
