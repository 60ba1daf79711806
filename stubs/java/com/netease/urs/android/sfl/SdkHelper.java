// Stand-in for the maker's sign-in SDK, which is not served: only the members this app calls.
package com.netease.urs.android.sfl;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells the SIM's carrier from its MCC+MNC code.
 */
public class SdkHelper {

    public static OperatorType getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getSimOperator();
        if (op == null) {
            return OperatorType.UNKNOWN;
        }
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return OperatorType.CM;
            case "46001":
            case "46006":
            case "46009":
                return OperatorType.CU;
            case "46003":
            case "46005":
            case "46011":
                return OperatorType.CT;
            default:
                return OperatorType.UNKNOWN;
        }
    }

    public enum OperatorType {
        UNKNOWN, CT, CU, CM
    }
}
