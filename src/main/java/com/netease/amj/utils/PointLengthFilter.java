/*
 * Limits a decimal number typed into a text field to at most 9 integer digits and a settable
 * number of fraction digits, 7 by default. filter checks each edit against the current text. It
 * returns null to accept the edit, an empty sequence to reject it, or the source itself, cut to
 * the allowed fraction digits when pasted text contains a point.
 */
package com.netease.amj.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class PointLengthFilter implements InputFilter {
    //设置保留小数点的位数
    private int decimalDigits = 7;
    //设置保留整数的位数
    private static final int INT_LENGTH = 9;

    public PointLengthFilter(){
    }

    public int getDecimalNumber(){
        return decimalDigits;
    }

    public void setDecimalNumber(int number){
        this.decimalDigits = number;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // Deletions arrive as an empty source and are always accepted.
        if("".equals(source.toString())){
            return null;
        }
        String dValue = dest.toString();
        // When the text starts with 0 and the edit is at position 0 or 1, any source containing a
        // 0 is refused, so "0" cannot become "00".
        if(dValue.length()>0 && dValue.charAt(0)=='0' && (dstart==0||dstart==1) && source.toString().contains("0")){
            return "";
        }
        // A limit of -1 keeps trailing empty parts, so "12." splits into "12" and "" and the
        // fraction check sees zero digits.
        String[] splitArray = dValue.split("\\.", -1);
        if(splitArray.length > 0){
            String intPart = splitArray[0];
            if(dValue.contains(".")){

                if(splitArray.length > 1){
                    // An edit at or before the point counts against the integer part and one after
                    // it counts against the fraction; with 7, typing after the point in
                    // "1.1234567" is refused.
                    if (dstart <= dValue.indexOf(".")) {//小数点前的变化
                        if(intPart.length()>=INT_LENGTH){
                            return (source.subSequence(0, 0));
                        }
                    } else {
                        if(splitArray[1].length()>=decimalDigits){
                            return (source.subSequence(0, 0));
                        }
                    }
                }
            }else {
                if (source.toString().equals(".")){
                    // A point is refused if more than decimalDigits characters would follow it;
                    // e.g. with 7, "123456789" and the point at 1 leaves 8, refused.
                    int fractionLength = dValue.substring(dstart).length();
                    if(decimalDigits==0 || fractionLength > decimalDigits){
                        return (source.subSequence(0, 0));
                    }
                }
                if (!source.toString().equals(".") && intPart.length() >= INT_LENGTH) {//超过整数位数的不允许输入
                    return (source.subSequence(0, 0));
                }
            }
        }

        String srcText = source.toString();
        // Pasted text is cut to decimalDigits after its point, e.g. "1.123456789" with 7 becomes
        // "1.1234567".
        if(srcText.contains(".")){
            int index = srcText.indexOf(".");
            int len = srcText.length() - index;
            if(len > (decimalDigits + 1)){
                source = source.subSequence(0, (index + decimalDigits + 1));
            }

        }
        return source;
    }
}
