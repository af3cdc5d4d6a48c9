/*
 * Static helpers for millisecond durations, GMT+0 time strings and plain string checks.
 * formatDuration picks minutes:seconds below one hour and hours:minutes:seconds above it, and both
 * forms zero-pad through padNumber. parseTime and formatTimeMillis use GMT+0 so that a clock
 * string maps to milliseconds from midnight and back. The remaining helpers strip HTML tags,
 * convert XML newline entities, parse ints leniently, and compare or normalise strings with null
 * handling.
 */
package app.ui;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String Utility Class - Time String Processing (单位：毫秒，24小时格式)
 *
 */
public final class TimeStringUtils {

    /**
     * 时间显示方式，如05:30或01:00:02
     * @param dur 持续时间
     */
    public static String formatDuration(int dur) {
        // For example, 330000 ms gives "05:30" and 3602000 ms gives "01:00:02".
        String res;
        if (dur < 3600000) {
            res = formatMinSec(dur);// 不到1小时的，只显示分秒
        } else {
            res = formatHourMinSec(dur);// 1个小时以上的显示时分秒
        }
        return res;
    }
    
    /**
     * 返回毫秒的 时：分：秒
     * @param dur 时间
     */
    public static String formatHourMinSec(int dur) {
        String res;
    
        // Integer division drops the sub-second part, so 1999 ms counts as 1 second.
        int sec = dur / 1000;       // 秒
    
        int remainder = (sec % 3600);   // 余数
    
        // Hours are not wrapped at 24: 90000000 ms gives "25:00:00".
        int hour = sec / 3600;                                         // 时
        int minute = remainder / 60;                                   // 分
        int second = remainder % 60;                                   // 秒
    
        res = padNumber(hour, 2) + ":" + padNumber(minute, 2) + ":" + padNumber(second, 2);
    
        return res;
    }
    
    /**
     * 将传入的小于position位数的数字，不足的补0。
     * 在超过position位数的时候会自动增长位数
     *
     * @param i 整数
     */
    public static String padNumber(int i, int position) {
        // Builds the pattern "%0<position>d": with position 2, 7 gives "07" and 123 stays "123".
        StringBuilder sb = new StringBuilder();
        sb.append('%');
        sb.append('0');
        sb.append(position);
        sb.append('d');
        return String.format(sb.toString(), i);
    }
    
    /**
     * 返回毫秒的 分钟：秒
     * @param dur 时间
     */
    public static String formatMinSec(int dur) {
        // Minutes are not capped at 59: 3700000 ms gives "61:40".
        int sec = dur / 1000;      // 秒
    
        int minute = sec / 60;;        // 分钟
        int second = sec % 60;        // 余数 即 秒
    
        return padNumber(minute, 2) + ":" + padNumber(second, 2);
    }
    
    /**
     * 格式化时间 - 某个格式的时间，失败返回null
     * @param t 时间
     * @param format 时间格式
     */
    public static String formatDate(Date t, String format) {
        // Only the formatting step is inside the try, so a null date ends in the catch and null is
        // returned.
        String time = null;
    
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            time = sdf.format(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return time;
    }
    
    /**
     * 根据时间timeStr和格式format（GMT+0），得到对应的毫秒数，失败返回0
     * @param timeStr 指定时间
     * @param format 时间格式，为空时使用"HH:mm:ss"
     */
    public static long parseTime(String timeStr, String format) {
        // In GMT+0, "01:00:00" gives 3600000. A parse failure is swallowed and returns 0, the same
        // as "00:00:00".
        long result = 0;
        if (TextUtils.isEmpty(timeStr)) {
            return result;
        }
        if (isBlank(format)) {
            format = "HH:mm:ss";
        }
    
        DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        try {
            result = sdf.parse(timeStr).getTime();
        } catch (Exception e) {
        }
    
        return result;
    }
    
    /**
     * 按格式format（GMT+0）格式化毫秒数
     * @param position 毫秒数
     * @param format 时间格式，为空时使用"HH:mm:ss"
     */
    public static String formatTimeMillis(long position, String format) {
        // In GMT+0 with the default pattern, 3600000 gives "01:00:00"; HH wraps after a day, so
        // 90000000 also gives "01:00:00".
        if (isBlank(format)) {
            format = "HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    
        Date d = new Date(position);
        String timeStr = sdf.format(d);
        sdf.format(d);
    
        return timeStr;
    }
    
    public static boolean isBlank(String input) {
        return (input == null || input.trim().isEmpty());
    }
    
    public static boolean containsUrl(String txt) {
        boolean result = false;
        if (txt != null) {
            if (txt.contains("http://") || txt.contains("https://") || txt.contains("ftp://")) {
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Prints "01:00:02" with no trailing newline.
     */
    public static void printDurationSample(String[] args) {
        int dur = 3602000;
    
        System.out.print(formatDuration(dur));
    
    }
    
    //HTML解析
    /**
     * 去掉HTML标签后的字符串
     * @param htmlStr 要处理的字符串
     * @Return String 去掉HTML的字符串
     */
    public static String stripHtmlTags(String htmlStr) {
        // The non-greedy pattern removes each shortest "<...>" run, and "." does not cross
        // newlines, so a tag split over lines stays. Whitespace-only input returns "".
        String resultStr;
        if (isBlank(htmlStr)) {
            resultStr = "";
        } else {
            //正则表达式的模式串，该正则式用来去除html标签
            String regEx_tag = "<.+?>";
            
            Pattern pattern = Pattern.compile(regEx_tag);
            
            Matcher m = pattern.matcher(htmlStr);
            resultStr = m.replaceAll(""); // 过滤html标签
        }
        return resultStr;
    }
    
    /**
     * 将Xml特定字符表示的换行转换为真正的换行
     * @param str String
     * @Return String
     */
    public static String replaceXmlNewlines(String str) {
        // Carriage-return and line-feed entities both become "\n", so "&#xD;&#xA;" yields two
        // newlines.
        String resultStr = str.replaceAll("&#xD;", "\n");//回车
        resultStr = resultStr.replaceAll("&#xA;", "\n");//换行
        return resultStr;
    }
    
    /**
     * 转化成整形数字，失败返回0
     * @param input 输入数据
     * @Return int
     */
    public static int parseIntSafe(String input) {
        int result = 0;
        if (isBlank(input)) {
            return result;
        }
    
        try {
            // Parsed as a double, then truncated toward zero: "3.9" gives 3, "-2.5" gives -2 and
            // "1e3" gives 1000; values beyond int range clamp to its bounds.
            result = (int)(Double.parseDouble(input));
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return result;
    }
    
    /**
     * 去除首尾的空白字符
     * @param str String
     * @Return String
     */
    public static String trimToNull(String str) {
        // Returns null only when given null; whitespace-only input becomes "".
        if (str == null || str.length() == 0) {
            return str;
        } else {
            str = str.trim();
        }
        return str;
    }
    
    /**
     * 忽略大小写和首尾空白比较两个字符串，两者都为null时相等
     * @param str1 String
     * @param str2 String
     * @Return boolean
     */
    public static boolean equalsIgnoreCaseTrimmed(final String str1, final String str2) {
        // Two nulls are equal; one null and one non-null are not.
        if (str1 != null && str2 != null) {
            return (str1.trim().equalsIgnoreCase(str2.trim()));
        } else {
            return (str1 == null && str2 == null);
        }
    }
    
    /**
     * null转为空字符串
     * @param str String
     * @Return String
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
    
}
