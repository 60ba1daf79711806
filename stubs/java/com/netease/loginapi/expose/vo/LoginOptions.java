// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.loginapi.expose.vo;

/**
 * The caller sets no option.
 */
public class LoginOptions {
}
