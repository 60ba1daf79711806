/*
 * Names three thread choices: the current thread, the main thread or a new thread.
 */
package com.netease.amj.rxbus;

public enum ThreadMode {
    CURRENT_THREAD, MAIN, NEW_THREAD
}
