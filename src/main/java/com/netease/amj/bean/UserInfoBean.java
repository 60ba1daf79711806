/*
 * Empty type with no fields, so parsing into it keeps no data.
 */
package com.netease.amj.bean;

public class UserInfoBean {
}
