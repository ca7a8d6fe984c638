/*
 * Text helpers for Chinese-language input and display. They reformat a bracketed Gregorian date or
 * date range, fill a TextView from an explanation object, and check a Chinese name before
 * splitting it into surname and given name. splitName returns null on any rejection, with a toast
 * when allowed, and uses isChinesePunctuation in its character check.
 */
package com.nd.yuanweather.util;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.fortune.TITLE_EXP;
import com.nd.yuanweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextHelper {

    /**
     * <pre>
     * 取第二个“（”之后的部分，将“公历yyyy年MM月dd日”或以“到”连接的两个日期
     *   转换为：yyyy-M-d 或 yyyy-M-d ~ yyyy-M-d，解析失败时返回去掉“）”后的原串
     * </pre>
     */
    public static String formatDateRange(String ret) {
        // Each call makes its own formatters, so concurrent callers never share a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat oldFormat = new SimpleDateFormat("公历yyyy年MM月dd日");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        try {
            // Full-width closing parentheses are removed first, so on any failure below the result
            // is the input without them; null input also ends in the swallowed catch and returns
            // null. The date text must be the third piece after splitting on the full-width
            // opening parenthesis, so fewer than two of those throws an index error, which is
            // swallowed.
            ret = ret.replace("）", "");
            String[] temps = ret.split("（");
            String[] range = temps[2].split("到");
            // split never returns null, so the branch depends only on whether the "到" separator is
            // present; each date is printed with month and day stripped of leading zeros, and a
            // range is joined by " ~ ".
            if (range != null && range.length > 1) {
                Date date1 = oldFormat.parse(range[0].trim());
                Date date2 = oldFormat.parse(range[1].trim());
                ret = format.format(date1) + " ~ " + format.format(date2);
            } else {
                Date date1 = oldFormat.parse(temps[2].trim());
                ret = format.format(date1);
            }
        } catch (Exception e) {
        }
        return ret;
    }
    
    public static final void setExplain(TextView tv, TITLE_EXP titleExp) {
        // A null object or a null explanation clears the text rather than leaving the old value.
        if (titleExp != null && titleExp.sExplain != null) {
            tv.setText(titleExp.sExplain);
        } else {
            tv.setText("");
        }
    }

    /**
     * The halfwidth and fullwidth forms block also holds full-width letters and digits, so those
     * count as punctuation here too.
     */
    public static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
            || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
            return true;
        }
        return false;

    }
    
    /**
     * Same as the four-argument form with toasts enabled.
     */
    public static String[] splitName(Context context, boolean hasComplexSurname, String name) {
    	return splitName(context, hasComplexSurname, name, true);
    }
    
    /**
     * True for any string of two or more chars; unlike splitName it checks no characters.
     */
    public static boolean hasMinLength(String name) {
        if (name == null || name.length() < 2) {
            return false;
        }
        return true;
    }

    public static String[] splitName(Context context, boolean hasComplexSurname, String name, boolean showToast) {
        if (name != null) {
            int total = name.length();
            if (total >= 2) {
                // Checks run in this order and stop at the first failure: a two-char name with
                // hasComplexSurname set, then any char outside 19968..40891 inclusive or inside a
                // punctuation block, then the upper length limit of 5 when hasComplexSurname is
                // set and 4 when it is not.
                if (total == 2 && hasComplexSurname) {
                    if (context != null && showToast) {
                        Toast.makeText(context, R.string.complex_surname_min_len, Toast.LENGTH_SHORT).show();
                    }
                    return null;
                }
                for (int i = 0; i < total; i++) {
                    char c = name.charAt(i);
                    if ((c < 19968 || c > 40891) || isChinesePunctuation(c)) {
                        if (context != null && showToast) {
                            Toast.makeText(context, R.string.not_chinese, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                }
                if (hasComplexSurname) {
                    if (total > 5) {
                        if (context != null && showToast) {
                            Toast.makeText(context, R.string.complex_surname_max_len, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                } else {
                    if (total > 4) {
                        if (context != null && showToast) {
                            Toast.makeText(context, R.string.normal_surname_max_len, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                }

                String surname, secondName;
                String[] result = new String[2];

                // With hasComplexSurname the first two chars form the surname, otherwise the first
                // one; e.g. a valid three-char name without it splits into its first char and the
                // remaining two.
                if (hasComplexSurname) {
                    surname = name.substring(0, 2);
                    secondName = name.substring(2);
                } else {
                    surname = name.substring(0, 1);
                    secondName = name.substring(1);
                }
                result[0] = surname;
                result[1] = secondName;

                return result;
            }
        }

        // Reached only for a null name or one shorter than two chars, including the empty string.
        if (context != null && showToast) {
            Toast.makeText(context, R.string.not_vaild_name_len, Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
