// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.urs.android.sfl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.loginapi.expose.OnePassLoginTicket;
import com.netease.loginapi.expose.vo.LoginOptions;
import com.netease.loginapi.expose.vo.URSAccount;
import com.netease.urs.android.sfl.callback.Callback;

/**
 * One-tap login on the device's own number (TelephonyManager.getLine1Number()): the number is
 * shown masked, the ticket is "ticket-" + number (or a typed number), and a ticket login gives the account with token
 * "urs-" + number and the number as SSN. Callbacks run at once on the calling thread.
 */
public class OnePassSdk {

    private static final String TICKET_PREFIX = "ticket-";

    OnePassSdk() {
    }

    public void tryGetPhoneNumber(Callback<String> callback) {
        String number = readNumber();
        if (TextUtils.isEmpty(number)) {
            callback.onError(-1, "无法读取本机号码");
            return;
        }
        String masked = number.length() < 7 ? number
                : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        callback.onSuccess(masked);
    }

    public void getOnePassLoginTicket(Callback<OnePassLoginTicket> callback) {
        String number = readNumber();
        if (TextUtils.isEmpty(number)) {
            callback.onError(-1, "无法读取本机号码");
            return;
        }
        callback.onSuccess(new OnePassLoginTicket(number, TICKET_PREFIX + number));
    }

    public void doTicketLogin(String ticket, LoginOptions options, Callback<URSAccount> callback) {
        // A one-tap ticket, or a number typed on the "another number" screen (the service's own check stands in).
        String number = ticket != null && ticket.startsWith(TICKET_PREFIX) ? ticket.substring(TICKET_PREFIX.length()) : ticket;
        if (TextUtils.isEmpty(number) || !TextUtils.isDigitsOnly(number)) {
            callback.onError(-2, "登录凭证无效");
            return;
        }
        // The account is built locally from the number, whereas the public SDK gets the token and
        // SSN from the sign-in server.
        callback.onSuccess(new URSAccount("urs-" + number, number));
    }

    /**
     * The number without a leading +86, or null when it cannot be read.
     */
    private static String readNumber() {
        try {
            // The caller gives no Context, so the application's own is used.
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            if (number != null && number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (Exception e) {
            // SecurityException without the phone-state permission, or no application yet.
            return null;
        }
    }
}
