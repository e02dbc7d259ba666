/*
 * Static text helpers with no shared state. They cover substring search, percent-encoding, lenient
 * number parsing that falls back to 0, MD5 hex, HTML tag stripping, weighted length counts and
 * nickname or phone checks. They also cover "width*height" sizing against the screen, count
 * formatting, comment spans and query-string parsing. urlEncode passes non-ASCII chars to toUTF8,
 * which writes each byte through toHexString. getComment builds on getInterceptStr and
 * deleteHtmlLabel, and the sizing methods read the screen width from DeviceUtils.
 */
package com.netease.dada.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.netease.dada.AppContext;
import com.netease.dada.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static String findString(String source, String findstr, int start)    //在source中查找start位置之前包含findstr之后的字符串
    {
        // Only one character past the match is skipped: findString("a=b", "=", 0) gives "b".
        int i = source.indexOf(findstr, start);
        // No match gives the empty string, not null.
        if (i == -1)
            return "";
        // A findstr longer than one char leaves its tail in the result: ("key==v", "==", 0) gives
        // "=v".
        return source.substring(i + 1);
    }

    public static String findString(String sou, String start, String end)    //查找在source中start与end之间的字符串
    {
        int length = start.length();
        int i = sou.indexOf(start);
        if (i == -1)
            return "";
        // The search for end starts one character past the end of start, so an end directly after
        // start is not matched. If end is absent the text runs to the end of sou: ("[x]", "[",
        // "]") gives "x".
        int j = sou.indexOf(end, i + length + 1);
        int p = j;
        if (p == -1)
            p = sou.length();
        // Example ("a<b>c", "<", ">"): start is at 1, the search for end begins at 3 and finds it
        // at 3, so the result is "b".
        return sou.substring(i + length, p);
    }

    /**
     * 把byte转化为*16进制的字符串
     *
     * @method : toHexString
     * @param : @param b
     * @return : String
     */
    public static String toHexString(byte b) {
        String s = null;
        try {
            // & binds tighter than |, so the int is always "ffffff" plus two hex digits;
            // substring(6) keeps those two with a leading zero, e.g. 0x0A gives "0a".
            s = Integer.toHexString(b & 0xFF | 0xFFFFFF00).substring(6);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * 返回字数
     *
     * @param str
     * @return
     */
    public static int getWordCount(CharSequence str) {
        if (str == null) {
            return 0;
        }
        // Chars at 255 or above count 1 each, while chars below 255 count 1 per pair, rounded up.
        // So "abc" gives 2, and "a中b" also gives 2, because the pairing carries across wide chars.
        int count = 0;
        int len = str.length();
        int configCount = 0;
        for (int i = 0; i < len; i++) {
            // codePointAt at the low half of a surrogate pair returns that half, so an emoji
            // counts 2.
            int c = Character.codePointAt(str, i);
            if (c >= 255) {
                count++;
            } else if (c >= 0 && c < 255) {
                configCount++;
                if (configCount == 2) {
                    configCount = 0;
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 把url 串转化为UTF-8 码的串。
     *
     * @method url
     * @param str
     * @return
     */
    public static String urlEncode(String str) {
        // Null gives "".
        if (str == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // The listed characters get fixed escapes that mix upper and lower case hex. Space
            // becomes %20, not the "+" that encodeString produces, and chars such as '-', '_',
            // '*', '(' and ':' pass through.
            switch (c) {
                case ' ': {
                    sb.append("%20");
                    break;
                }
                case '!': {
                    sb.append("%21");
                    break;
                }
                case '#': {
                    sb.append("%23");
                    break;
                }
                case '%': {
                    sb.append("%25");
                    break;
                }
                case '&': {
                    sb.append("%26");
                    break;
                }
                case '\'': {
                    sb.append("%27");
                    break;
                }
                case '.': {
                    sb.append("%2E");
                    break;
                }
                case '/': {
                    sb.append("%2F");
                    break;
                }
                case '+': {
                    sb.append("%2b");
                    break;
                }
                case '<': {
                    sb.append("%3c");
                    break;
                }
                case '=': {
                    sb.append("%3d");
                    break;
                }
                case '>': {
                    sb.append("%3e");
                    break;
                }
                case '?': {
                    sb.append("%3f");
                    break;
                }
                case '[': {
                    sb.append("%5b");
                    break;
                }
                case '\\': {
                    sb.append("%5c");
                    break;
                }
                case ']': {
                    sb.append("%5d");
                    break;
                }
                case '^': {
                    sb.append("%5e");
                    break;
                }
                case '{': {
                    sb.append("%7b");
                    break;
                }
                case '}': {
                    sb.append("%7d");
                    break;
                }
                case '~': {
                    sb.append("%7e");
                    break;
                }
                default:
                    // Letters, digits and ASCII punctuation not listed above pass through
                    // unchanged; chars above 0x7F go through toUTF8, one char at a time, except a
                    // surrogate pair (such as an emoji), which is one character of four bytes.
                    if (c < 0x80) {
                        sb.append(str.charAt(i));
                    } else if (Character.isHighSurrogate(c) && i + 1 < str.length() && Character.isLowSurrogate(str.charAt(i + 1))) {
                        for (byte b : str.substring(i, i + 2).getBytes(StandardCharsets.UTF_8)) {
                            sb.append("%" + toHexString(b));
                        }
                        // Skips the low surrogate, which was already written with its pair.
                        i++;
                    } else {
                        // A lone surrogate also lands here and is written as a three-byte
                        // sequence.
                        sb.append(toUTF8(c));
                    }
            }
        }
        return sb.toString();
    }


    /**
     * 特殊内容处理
     *
     * @param s
     * @return
     */
    public static String htmlEncode(String s) {
        // Null gives "".
        if (s == null) {
            return "";
        }
        // Turns &lt;, &gt; and &#39; back into characters; every other entity is left as it is.
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'");
    }

    /**
     * 由字转化成UTF－8的码。
     *
     * @param c
     * @return
     */
    public static String toUTF8(char c) {
        StringBuffer sb = new StringBuffer();
        // ASCII is returned as it is, so toUTF8 alone never escapes reserved characters.
        if (c < 0x80) {
            sb.append(c);
        } else if (c < 0x800) {
            sb.append("%" + toHexString((byte) (0xc0 | (c >> 6))));
            sb.append("%" + toHexString((byte) (0x80 | (c & 0x3f))));
        } else {
            // Three bytes otherwise: '中' (0x4E2D) gives "%e4%b8%ad".
            sb.append("%" + toHexString((byte) ((0xe0 | (c >> 12)))));
            sb.append("%" + toHexString((byte) (0x80 | ((c >> 6) & 0x3f))));
            sb.append("%" + toHexString((byte) (0x80 | ((c & 0x3f)))));
        }
        return sb.toString();
    }

    /**
     * 如果字符为null, 则返回空字符串"",
     *
     * @param str
     * @return
     */
    public static String getNullStr(String str) {
        return str == null ? "" : str;
    }

    /**
     * 由字串转化为int ,注意哪里传入了空指针的异常
     *
     * @method strToInt
     * @param value
     * @return
     */
    public static int strToInt(String value) {
        // Null, empty, non-numeric and out-of-range input all return 0, so 0 does not show that
        // parsing worked.
        int ret = 0;
        try {
            if (value.length() > 0) {
                ret = Integer.parseInt(value);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 由字串转化为long ,注意哪里传入了空指针的异常
     *
     * @param value
     * @return
     */
    public static long strToLong(String value) {
        // Same rules as strToInt: null, empty, non-numeric or out-of-range input gives 0.
        long ret = 0;
        try {
            if (value.length() > 0) {
                ret = Long.parseLong(value);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * md5摘要
     *
     * @param strPwd
     * @return
     */
    public static String convertToMd5(String strPwd) {
        String strMD5 = "error";
        try {
            // getBytes() uses the platform default charset. On any exception, null input included,
            // the result is the literal "error"; otherwise 32 lowercase hex digits.
            byte[] bt = strPwd.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bt);
            byte[] strTemp = md.digest();
            StringBuffer SbBuffer = new StringBuffer();
            for (int i = 0; i < strTemp.length; i++) {
                // The mask turns a negative byte into 0 to 255, so 0xF0 prints as "f0" rather than
                // the sign-extended "fffffff0".
                int temp = (0x000000ff & strTemp[i]);
                String str = Integer.toHexString(temp);
                // Pads bytes below 0x10 so each one takes two digits.
                if (str.length() < 2) SbBuffer.append("0");

                SbBuffer.append(str);
            }
            strMD5 = SbBuffer.toString();
        } catch (Exception e) {
        }
        return strMD5;
    }

    public static double strToDouble(String value) {
        double ret = 0;
        try {
            // Null or bad text gives 0. parseDouble trims surrounding whitespace and accepts "NaN"
            // and "Infinity".
            ret = Double.parseDouble(value);
        } catch (Exception e) {

        }
        return ret;
    }

    public static Object getValue(Map<String, Object> objectMap, String key) {
        Object value = null;
        // Returns null for a null map, an empty key or an absent key.
        if (objectMap != null && !TextUtils.isEmpty(key)) {
            value = objectMap.get(key);
            if (value == null) {
                value = objectMap.get(key);
            }
        }
        return value;
    }

    public static String getStringValue(Map<String, Object> objectMap, String key) {
        Object value = getValue(objectMap, key);
        // Any non-null value goes through toString, so an Integer 5 gives "5".
        return value != null ? value.toString() : "";
    }

    public static String deleteHtmlLabel(String s)
    {
        // Null is returned as null. Every plain space is removed too, so "<p>a b</p>" gives "ab";
        // entities such as &nbsp; stay in the text.
        if (s != null)
        {
            // The tag pattern is non-greedy, so "<b>x</b>" gives "x" and not "".
            s = s.replaceAll("\r", "").replaceAll("\n", "").replaceAll("<(.*?)>", "").replaceAll(" ", "");
        }
        return s;
    }

    public static String replaceHtmlLabel(String s)
    {
        // Null is returned as null. Other tags stay and all spaces go, so "a<br>b c" gives
        // "a\r\nbc".
        if (s != null)
        {
            // Line breaks are removed before "<br>" is turned into "\r\n"; the other order would
            // delete the inserted breaks. Only the exact lowercase "<br>" matches.
            s = s.replaceAll("\r", "").replaceAll("\n", "").replaceAll("<(br)>", "\r\n").replaceAll(" ", "");
        }
        return s;
    }

    public static boolean isEmpty(List list) {
        if (list == null || list.size() == 0)
            return true;
        return false;
    }

    /**
     * 使用UTF-8对字符串进行编码
     * @param str
     * @return
     */
    public static String encodeString(String str){
        String strResult = "";
        // Null or empty input gives "". URLEncoder does form encoding, so a space becomes "+".
        if(!TextUtils.isEmpty(str)){
            try {
                strResult = URLEncoder.encode(str,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return strResult;
    }

    /**
     * 获取字符串长度，区分汉字和英文字母
     * @param str 待检测字符串
     * @return 字符串长度
     */
    public static int getStringLength(String str) {
        // Chars in 4E00–9FA5 count 2 and every other char counts 1, so "ab中" gives 4. A null str
        // throws.
        int valueLength = 0;
        // The regex is matched once per char, and a surrogate pair is two chars, so an emoji
        // counts 2.
        String chinese = "[\u4e00-\u9fa5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < str.length(); i++) {
            /* 获取一个字符 */
            String temp = str.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
            /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static boolean validateName(String str) {
        if (TextUtils.isEmpty(str)) {
            ToastUtil.showToastShort("昵称不可以为空");
            return false;
        }
        // Only ASCII letters, digits and the 4E00 to 9FA5 range pass, so spaces, underscores and
        // emoji are rejected.
        String regEx = "[a-zA-Z0-9\\u4e00-\\u9fa5]+";
        if (!str.matches(regEx)) {
            ToastUtil.showToastShort("昵称含有特殊字符，请重新输入");
            return false;
        }

        // Same weighting as getStringLength; the limit of 24 allows 12 CJK chars or 24 letters and
        // digits. Every failure shows a toast before returning false.
        int len = 0;
        char[] strChar = str.toCharArray();
        for (int i = 0; i < strChar.length;
             ++i) {
            String itemChar = String.valueOf(strChar[i]);
            if (!itemChar.matches("[\\u4e00-\\u9fa5]")) {
                ++len;
            } else {
                len += 2;
            }
        }

        // 12 CJK chars weigh 24 and pass; 11 CJK chars plus 3 letters weigh 25 and fail.
        if (len > 24) {
            ToastUtil.showToastShort("昵称超过长度限制");
            return false;
        }
        return true;
    }

    public static boolean validatePhonenm(String phonenm){

        if (TextUtils.isEmpty(phonenm))
            return false;
        //验证手机号是否合法
        Pattern p = Pattern.compile("^[1][0-9]{10}$");
        // Exactly 11 digits starting with 1; a leading +86, spaces or dashes make it fail.
        Matcher m = p.matcher(phonenm);
        return m.matches();
    }


    public static int getImageHeight(String pixs){
        // pixs is "width*height". Malformed input throws instead of falling back.
        String[] pixsArray = pixs.split("\\*");
        int pixWidth = Integer.valueOf(pixsArray[0]);
        int pixHeight = Integer.valueOf(pixsArray[1]);

        // Height follows the image aspect at full screen width, capped at 600: "400*300" on a 1080
        // px screen gives 810, so 600 is returned.
        float scale = (float)pixHeight/(float)pixWidth;

        float imageHeightFloat = DeviceUtils.getScreenWidth() * scale;

        //控制图片高度
        int imageHeight = (int)imageHeightFloat;
        if(imageHeightFloat > 600){
            imageHeight = 600;
        }else {
            // Logs only when the height is not capped.
            LogUtils.d("pixWidth:" + pixWidth + "pixHeight:" + pixHeight + "-imageHeight:"+imageHeight+"screenWidth:"+DeviceUtils.getScreenWidth());
        }
        return imageHeight;
    }

    public static int getVideoWidth(String pixs,int screenWidth){
        String[] pixsArray = pixs.split("\\*");
        int pixWidth = Integer.valueOf(pixsArray[0]);
        int pixHeight = Integer.valueOf(pixsArray[1]);

        // "1920*1080" with screenWidth 360 gives 640, capped at the device screen width.
        float scale = (float)pixWidth/(float)pixHeight;

        // screenWidth is multiplied by width/height, so it serves as the target height of the
        // video.
        float videoWidthFloat = screenWidth * scale;

        //控制视频宽度
        int videoWidth = (int)videoWidthFloat;
        // The cap is the real device width, which can differ from the screenWidth argument.
        if(videoWidthFloat > DeviceUtils.getScreenWidth()){
            videoWidth = DeviceUtils.getScreenWidth();
        }

        LogUtils.d("pixWidth:" + pixWidth + "pixHeight:" + pixHeight + "-videoWidth:"+videoWidth+"screenWidth:"+DeviceUtils.getScreenWidth());

        return videoWidth;
    }


    public static String[] getImagePixs(String pixs){
        // Used only when split throws, that is when pixs is null.
        String[] pixsArray = {"300","400"};
        try {
             pixsArray = pixs.split("\\*");
        }catch (Exception e){
            e.printStackTrace();
        }

        // A pixs without '*' splits into one element, so reading index 1 here throws before
        // anything is returned.
        LogUtils.d("pixWidth:" + pixsArray[0] + "pixHeight:" + pixsArray[1]);
        return pixsArray;
    }

    public static boolean getImageScaleType(String pixs){
        // Null pixs falls back to 300*400, which counts as portrait and gives false.
        String[] pixsArray = getImagePixs(pixs);
        int pixWidth = Integer.valueOf(pixsArray[0]);
        int pixHeight = Integer.valueOf(pixsArray[1]);

        // True only for landscape; a square image gives false.
        if(pixWidth > pixHeight){
            return true;
        }
        return false;
    }

    public static String getInterceptStr(String str,int maxlen){

        LogUtils.d("getInterceptStr:origin:"+str);
        String sResult = "";
        // Null or empty input gives "" with no colon; otherwise at most maxlen chars plus ":", so
        // ("abcdef", 3) gives "abc:".
        if (!TextUtils.isEmpty(str)) {
            try {
                // A negative maxlen makes substring throw, the catch leaves "", and the method
                // returns "". A maxlen of 0 turns "abc" into ":".
                if (str.length() > maxlen) {
                    String sTemp = str.substring(0, maxlen);
                    sResult = sTemp + ":";
                } else {
                    sResult = str + ":";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        LogUtils.d("getInterceptStr:intercept:"+sResult);
        return sResult;
    }

    public static String formatBigInt(long num){
        String result = "";
        try {
            // 12345 gives "1.2万" and 10000 gives "1.0万". String.format follows the default locale,
            // so the decimal mark can vary.
            if(num >= 10000){
                double numTemp = (double)num/(double)10000;
                // %.1f rounds, so 19999 gives "2.0万". There is no larger unit, so 99999999 gives
                // "10000.0万".
                result = String.format("%.1f万",numTemp);
            }else {
                result = String.valueOf(num);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            result = String.valueOf(num);
        }
        return result;
    }

    public static SpannableStringBuilder getComment(String from,String content){
        String sFrom = StringUtil.getInterceptStr(from, 12);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sFrom);

        // The colored span covers the name and its colon only; EXCLUSIVE_EXCLUSIVE keeps the
        // appended content from taking the color.
        int unameLen = (sFrom).length();

        // Tags are stripped from content and one space is put after the name. Example: ("abc",
        // "<b>hi</b>") gives "abc: hi" with "abc:" coloured; an empty from colours nothing.
        spannableString.append(" "+ deleteHtmlLabel(content));
        spannableString.setSpan(new ForegroundColorSpan(AppContext.appContext.getResources().getColor(R.color.article_comment_username)), 0, unameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public static   Map<String,String>   praseUrlParms(String url){
        Map<String ,String> mapRequest  =  new HashMap<String, String>();
        String[] arrSplit=null;

        // Only the text after the first '?' is parsed. A fragment is not removed, so "a?x=1#top"
        // maps x to "1#top".
        String strUrlParam= TruncateUrlPage(url);
        if(strUrlParam==null){
            return mapRequest;
        }

        //每个键值为一组
        arrSplit=strUrlParam.split("[&]");
        for(String strSplit:arrSplit){
            String[] arrSplitEqual=null;
            // Values are not URL-decoded. "k=a=b" keeps only "a", a repeated key keeps its last
            // value, and "=v" is stored under the key "".
            arrSplitEqual= strSplit.split("[=]");

            //解析出键值
            if(arrSplitEqual.length>1){
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            }else{
                // A bare key such as "x" maps to "", and empty segments from "&&" are skipped.
                if(!arrSplitEqual[0].isEmpty()){
                    //只有参数没有值，值记为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    public static String TruncateUrlPage(String strURL){
        String strAllParam=null;
        String[] arrSplit=null;

        // A null URL throws here. Only the text between the first and second '?' is returned, and
        // null when nothing follows the first '?'.
        strURL=strURL.trim();

        arrSplit=strURL.split("[?]");
        // A URL with no '?', or one only a single character long, also gives null; "?x=1" gives
        // "x=1".
        if(strURL.length()>1){
            if(arrSplit.length>1){
                if(arrSplit[1]!=null){
                    strAllParam=arrSplit[1];
                }
            }
        }

        return strAllParam;
    }

}
