// Stand-in for the JPush Android client, which no registry serves: only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;

/**
 * Only remembers the current alias, so that it can be observed.
 */
public class JPushInterface {

    private static String alias;

    /**
     * Only stores the alias and ignores context and sequence, whereas JPush registers the alias
     * with its server asynchronously.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static String getAlias() {
        return alias;
    }
}
