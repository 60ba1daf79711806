/*
 * Stores the logged-in user's session and profile as strings through SPUtils and reads them back.
 * saveUserInfo writes everything from a login response, including the token and sign key, and
 * binds the JPush alias to the aid. changeUserInfo updates only the profile fields and the alias,
 * while clearUserInfo blanks every key and deletes the alias. Login state comes only from the
 * stored token, and the sign key read here is what SignUtils appends when it signs requests.
 */
package com.netease.amj.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.netease.amj.bean.LoginBean;
import com.netease.amj.bean.SsnInfoBean;

public class UserInfoUtils {
    /**
     * Preference keys for each stored value; renaming one leaves any value saved under the old key
     * unread.
     */
    private static final String SIGN_KEY = "sign_key";
    private static final String AVATAR = "avatar";
    private static final String NICK = "nick";
    private static final String TOKEN = "token";
    private static final String USER_ID = "user_Id";
    private static final String IA_ID = "ia_id";
    private static final String INVITATION_CODE = "invitation_code";
    private static final String SSN = "ssn";
    private static final String AID = "aid";

    public static void saveUserInfo(LoginBean data) {
        // Every field except the token and sign key comes from the nested SsnInfoBean, so the
        // login data must carry one.
        SPUtils.setSharedStringData(AppUtils.getContext(), SSN, data.getSsnInfoBean().getSsn());
        SPUtils.setSharedStringData(AppUtils.getContext(), TOKEN, data.getAccountSecToken());
        SPUtils.setSharedStringData(AppUtils.getContext(), SIGN_KEY, data.getSignKey());
        SPUtils.setSharedStringData(AppUtils.getContext(), NICK, data.getSsnInfoBean().getNickname());
        SPUtils.setSharedStringData(AppUtils.getContext(), AVATAR, data.getSsnInfoBean().getIconUrl());
        // Numeric ids are stored in string form by concatenating them with "".
        SPUtils.setSharedStringData(AppUtils.getContext(), USER_ID, data.getSsnInfoBean().getUserId() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), IA_ID, data.getSsnInfoBean().getIaid() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), INVITATION_CODE, data.getSsnInfoBean().getInvitationCode() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), AID, data.getSsnInfoBean().getAid() + "");
        // The alias is the aid, passed to JPush with sequence number 1; changeUserInfo binds it
        // the same way.
        JPushInterface.setAlias(AppUtils.getContext(), 1, data.getSsnInfoBean().getAid() + "");
        Log.e("hcll", "saveUserInfo: " + data.getSsnInfoBean().getAid() );
    }

    /**
     * Leaves the token, sign key and ssn untouched, so the session stays valid while the profile
     * changes.
     */
    public static void changeUserInfo(SsnInfoBean data){
        SPUtils.setSharedStringData(AppUtils.getContext(), NICK, data.getNickname());
        SPUtils.setSharedStringData(AppUtils.getContext(), AVATAR, data.getIconUrl());
        SPUtils.setSharedStringData(AppUtils.getContext(), USER_ID, data.getUserId() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), IA_ID, data.getIaid() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), INVITATION_CODE, data.getInvitationCode() + "");
        SPUtils.setSharedStringData(AppUtils.getContext(), AID, data.getAid() + "");
        JPushInterface.setAlias(AppUtils.getContext(), 1, data.getAid() + "");
    }

    public static void clearUserInfo() {
        // Keys are set to empty strings rather than removed; isLogin treats an empty token as
        // logged out.
        SPUtils.setSharedStringData(AppUtils.getContext(), TOKEN, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), SIGN_KEY, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), NICK, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), AVATAR, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), USER_ID, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), IA_ID, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), INVITATION_CODE, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), SSN, "");
        SPUtils.setSharedStringData(AppUtils.getContext(), AID, "");
        JPushInterface.deleteAlias(AppUtils.getContext(), 1);
    }

    //获取本地保存 token
    public static String getToken() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), TOKEN);
    }

    //获取本地保存 signKey
    public static String getSignKey() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), SIGN_KEY);
    }

    //获取本地保存 昵称
    public static String getName() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), NICK);
    }

    //获取本地保存 头像图片
    public static String getAvatar() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), AVATAR);
    }

    //获取本地保存 userId
    public static String getUserId() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), USER_ID);
    }

    //获取本地保存 aId
    public static String getAId() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), AID);
    }

    //获取本地保存 invitation_code  邀请码
    public static String getInvitationCode() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), INVITATION_CODE);
    }

    //本地保存的 token 不为空即已登录
    public static boolean isLogin() {
        // Only the token is checked, so a stored sign key or profile without a token still counts
        // as logged out.
        String token = getToken();
        return !TextUtils.isEmpty(token);
    }

    //获取本地保存 ia_id 关联邀请码 用户id
    public static boolean isInvite() {
        String iaId = SPUtils.getSharedStringData(AppUtils.getContext(), IA_ID);
        // An empty value and "0" both count as having no inviter, so an id saved as 0 by
        // saveUserInfo reads as not invited.
        return !TextUtils.isEmpty(iaId) && !TextUtils.equals("0",iaId);
    }

    //获取本地保存 ssn  用户唯一码
    public static String getSSN() {
        return SPUtils.getSharedStringData(AppUtils.getContext(), SSN);
    }
}
