package ims.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

public class NetUtil {

    private static String[] schemes = {"http://", "https://", "rtsp://"};

    public static double toDouble(String text) {
        double value = 0;

        if (text != null) {
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException exception) {
                try {
                    // The second try strips grouping commas, so "1,234.5" gives 1234.5. If that
                    // also fails, the result stays 0.
                    value = Double.parseDouble(text.replaceAll(",", ""));
                } catch (NumberFormatException e) {
                }
            }
        }

        return value;
    }

    public static int toInt(String value) {
        int intValue = 0;

        if (value != null) {
            try {
                intValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // 处理类似"2.0"这样的字符串
                double doubleValue = toDouble(value);

                // A parsed 0 and a failed parse both leave 0. The cast truncates toward zero, so
                // "2.9" gives 2 and "1,200.7" gives 1200. Values beyond int range clamp to
                // Integer.MAX_VALUE or MIN_VALUE.
                if (doubleValue != 0) {
                    intValue = (int) doubleValue;
                }
            }
        }

        return intValue;
    }

    public static boolean isBlank(String input) {
        return input == null || input.trim().equals("");
    }

    public static boolean isExpired(String sTime, int period) {
        long now = System.currentTimeMillis();
        // sTime must hold epoch milliseconds; null or non-numeric text throws
        // NumberFormatException. Elapsed time is truncated to whole seconds, so with period 3 a
        // record 2999 ms old is not expired and one 3000 ms old is.
        long createTime = Long.parseLong(sTime);
        int invertal = (int) ((now - createTime) / 1000);
        return invertal >= period;
    }

    public static String generateId() {
        StringBuffer sb = new StringBuffer();
        // The millisecond timestamp goes first and has no dash, so extractPrefix later finds it
        // before the first '-'.
        sb.append(System.currentTimeMillis());
        sb.append("-");
        sb.append(UUID.randomUUID());
        return sb.toString();
    }

    public static String extractPrefix(String id) {
        String result = null;

        if (!isBlank(id)) {
            int index = id.indexOf("-");

            // Returns null for blank input or for text without a dash.
            if (index != -1) {
                result = id.substring(0, index);
            }
        }

        return result;
    }

	/* 检测网络状态，无线或者有线 */

    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;

        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // When there is no active network this is null and the result is false; otherwise the
        // result is that network's isAvailable().
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null) {
            isConnected = networkInfo.isAvailable();
        }

        return isConnected;
    }
}
