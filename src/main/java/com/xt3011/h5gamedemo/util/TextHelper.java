/*
 * Provides static text helpers for an Android app: blank checks, joining, HTML and colored spans,
 * shape checks for email, phone, Chinese name and ID numbers, masking of personal details, hex and
 * MD5 output, URI query parsing, and clipboard access. The blank test isEmpty strips only space
 * characters and is reused by several validators, the clipboard writer and the query parser. Every
 * clipboard method reaches the service through getClipboardManager, which prefers the
 * CLIPBOARD_MANAGER reference when one is set. setTextCurrencyAmount takes its symbol from
 * BigDecimalHelper.getCurrencySymbol. Apart from that reference, no method keeps state between
 * calls.
 */
package com.xt3011.h5gamedemo.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字内容增强类
 */
public class TextHelper {
    /**
     * Local part is 1 to 256 of the listed characters, then '@', then a domain label of 1 to 65
     * characters starting with a letter or digit, then one or more dot labels of 1 to 26
     * characters, so at least one dot is required after '@'.
     */
    private static final Pattern EMAIL_ADDRESS = Pattern.compile(
            "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");


    /**
     * Value 不为 null，为非空字符串
     *
     * @param cs 字符串
     * @return true 不为 null 且非空的字符串
     */
    public static boolean isNotEmpty(final CharSequence cs) {
        // Same rule as isEmpty, so text made only of spaces also counts as empty here.
        return !TextHelper.isEmpty(cs);
    }

    /**
     * Value 是否为空(null 或 "")，包含纯空格
     *
     * @param cs 字符串
     * @return true 空字符串
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Only ' ' characters are stripped, so "   " is empty while a tab or newline makes the
        // text non-empty.
        return cs == null || cs.toString().replaceAll(" +", "").length() == 0;
    }

    /**
     * value 为空或为"null"
     *
     * @param text 字符串
     * @return true 空字符串
     */
    public static boolean isEmptyOrNull(final String text) {
        // "null" is compared against the unstripped text, so " null" is not empty: stripped it is
        // "null", not length 0, and it does not equal "null".
        return text == null || text.replaceAll(" +", "").length() == 0 || text.equals("null");
    }

    /**
     * 联合字符串列表，使用","
     *
     * @param strings 字符串列表
     * @return 联合字符串
     */
    public static String joinString(List<String> strings) {
        return joinString(",", strings);
    }

    /**
     * 联合字符串列表
     *
     * @param strings 字符串列表
     * @return 联合字符串
     */
    public static String joinString(final CharSequence separator, final List<String> strings) {
        // A null or empty list gives "" rather than null.
        if (null == strings || strings.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < strings.size(); index++) {
            // The separator follows every element except the last: ["a","b","c"] with "," gives
            // "a,b,c"; a null element is appended as "null".
            if (index < strings.size() - 1) {
                builder.append(strings.get(index))
                        .append(separator);
            } else {
                builder.append(strings.get(index));
            }
        }
        return builder.toString();
    }

    /**
     * 版本兼容，html解析
     *
     * @param htmlString html格式字符串
     * @return 返回 Spane 类型对象
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    public static Spanned fromHtml(String htmlString) {
        // API 24 and above need the two-argument call; legacy mode keeps the older parsing
        // behaviour the single-argument form gives on earlier versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(htmlString);
    }

    /**
     * @param strings 需要显示颜色的文本
     * @param regex   正则匹配校验
     * @return 返回部分字符串需要变色后的字符串
     */
    public static SpannableString setTextSpannable(String strings, int color, String... regex) {
        SpannableString spannableString = new SpannableString(strings);
        // Each pattern is compiled on every call; an invalid pattern throws
        // PatternSyntaxException.
        for (String s : regex) {
            Pattern pattern = Pattern.compile(s);
            Matcher matcher = pattern.matcher(strings);
            // A new span object is made per match because setting the same span object again would
            // move it rather than add a second range.
            while (matcher.find())
                spannableString.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * 验证电子邮箱地址
     *
     * @param text 电子邮箱
     * @return true 有效的电子邮箱
     */
    public static boolean isEmail(final String text) {
        // 有效字符串
        if (text != null && text.length() > 0) {
            // 去除空格字符串
            final String trimText = text.replaceAll(" +", "");
            // matches() requires the whole space-stripped text to fit the pattern; null or ""
            // returns false before reaching here.
            final Matcher matcher = TextHelper.EMAIL_ADDRESS.matcher(trimText);
            return matcher.matches();
        }
        return false;
    }

    /**
     * 验证手机号，默认 11 位有效
     *
     * @param phone 手机号
     */
    public static boolean isMobile(final String phone) {
        return isMobile(phone, 11);
    }

    /**
     * 验证手机号
     *
     * @param phone  手机号
     * @param digits 有效位数， 通常为 11
     * @return true 有效的手机号
     */
    public static boolean isMobile(final String phone, final int digits) {
        // 有效字符串
        if (phone != null && phone.length() > 0) {
            // 去除空格字符串
            final String trimPhone = phone.replaceAll(" +", "");
            // 验证合适的手机字符串（指定位数）
            final Pattern pattern = Patterns.PHONE;
            // Length is counted on the stripped text, so any separators Patterns.PHONE accepts,
            // such as '+' or '-', count toward digits; "138 1234 5678" strips to 11 characters and
            // passes the default.
            return pattern.matcher(trimPhone).matches() && trimPhone.length() == digits;
        }
        return false;
    }

    /**
     * 验证 中文 姓名
     *
     * @param name 中文姓名
     * @return 中文姓名格式
     */
    public static boolean isChinese(final String name) {
        // Blank input is rejected before any pattern test.
        if (TextHelper.isEmpty(name))
            return false;
        // 维族名称特征字符
        if (name.contains("·") || name.contains("•")) {
            // With a dot present, exactly one separator with CJK characters on both sides is
            // required; two dots, or a dot at either end, fails.
            return name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        }
        return name.matches("^[\\u4e00-\\u9fa5]+$");
    }


    /**
     * 验证 身份证号
     *
     * @param idCardNumber 身份证号
     * @return true 有效的身份证号
     */
    public static boolean isIdCard(final String idCardNumber) {
        // After the blank check, uppercasing lets a trailing 'x' pass; only the pattern is tested:
        // 15 digits, or 17 digits followed by a digit or X.
        if (isEmpty(idCardNumber))
            return false;
        // 字母大写
        final String idCardNumberUP = idCardNumber.toUpperCase();
        // 15 或 18 位有效
        return idCardNumberUP.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * 隐藏手机号码中间隐藏的数字
     * <pre>
     *     for example hideMobileNumber(mobile); // 132****96
     * </pre>
     *
     * @param mobile 手机号
     * @return 展示隐藏内容 的 手机号格式
     */
    public static String hideMobileNumber(final String mobile) {
        // 去除空格字符串
        final String originMobile = mobile.replaceAll(" +", "");
        // 空字符
        if (originMobile.isEmpty())
            return "";
        // 位数少于设置规定的数字显示
        else if (originMobile.length() <= 5)
            return originMobile;
        // 替换字段
        final int max = originMobile.length();
        // mobile must be non-null since replaceAll runs first; texts of 5 or fewer characters come
        // back unmasked. Otherwise the first 3 and last 2 stay: "13812345678" gives "138******78"
        // (11 - 3 - 2 = 6 stars), "123456" gives "123*56".
        StringBuilder hidden = new StringBuilder(max);
        final String start = originMobile.substring(0, 3);
        final String end = originMobile.substring(max - 2, max);

        hidden.append(start);
        for (int index = 0, digits = max - start.length() - end.length(); index < digits; index++)
            hidden.append("*");
        hidden.append(end);
        return hidden.toString();
    }


    /**
     * 隐藏真实姓名 除第 1个 字以外的字符
     * <pre>
     *     for example hideRealName(realName) // 张*
     * </pre>
     *
     * @param name 真实姓名
     * @return 展示隐藏内容 的 姓名格式
     */
    public static String hideRealName(final String name) {
        // 去除空格字符串
        final String originName = name.replaceAll(" +", "");
        // 空字符
        if (originName.isEmpty())
            return "";
        // 替换字段
        final String start = originName.substring(0, 1);
        // name must be non-null; the first character stays and each remaining one becomes '*', so
        // a three-character name keeps its first character followed by "**".
        StringBuilder hidden = new StringBuilder(originName.length())
                .append(start);
        // "*" 补位
        for (int index = 1; index < originName.length(); index++)
            hidden.append("*");
        return hidden.toString();
    }

    /**
     * 隐藏身份证号中间隐藏的数字
     * <pre>
     *     for example hideIdCardNumber(idCardNumber); // 11010***********17
     * </pre>
     *
     * @param idCardNumber 身份证号
     * @return 展示隐藏内容 的 身份证号格式
     */
    public static String hideIdCardNumber(final String idCardNumber) {
        // Unlike the other maskers, null input yields "" instead of failing.
        if (null == idCardNumber)
            return "";
        // 去除空格字符串
        final String originNumber = idCardNumber.replaceAll(" +", "");
        // 空字符
        if (originNumber.isEmpty())
            return "";
        // 位数少于设置规定的数字显示
        else if (originNumber.length() <= 7)
            return originNumber;
        // 替换字段
        final int max = originNumber.length();
        // Keeps 5 leading and 2 trailing characters: 18 characters give 5 + 11 stars + 2, 8
        // characters give one star; 7 or fewer are returned unchanged.
        StringBuilder hidden = new StringBuilder(max);
        final String start = originNumber.substring(0, 5);
        final String end = originNumber.substring(max - 2, max);

        hidden.append(start);
        for (int index = 0, digits = max - start.length() - end.length(); index < digits; index++)
            hidden.append("*");
        hidden.append(end);
        return hidden.toString();
    }


    /**
     * @param editText 文本输入框
     * @return 转为字符串
     */
    public static String getEditText(EditText editText) {
        Editable editable = editText.getText();
        // A null Editable gives "" so callers always get a string.
        return editable != null ? editable.toString() : "";
    }

    /**
     * byte数组转为以 ':' 分隔的两位大写十六进制字符串
     *
     * @param bytes byte数组
     * @return 格式化字符串
     */
    public static String byte2HexFormatted(final byte[] bytes) {
        final char separator = ':';
        final StringBuilder formatted = new StringBuilder(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++) {
            // Integer.toHexString sign-extends negative bytes: (byte) -128 gives "ffffff80",
            // trimmed to "80"; 10 gives "a", padded to "0a"; both are then uppercased.
            String hexString = Integer.toHexString(bytes[index]);
            // 两位显示
            int length = hexString.length();
            if (length == 1) {
                hexString = "0" + hexString;
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            formatted.append(hexString.toUpperCase(Locale.getDefault()));
            // The separator goes between bytes, not after the last: {10, -128} gives "0A:80"; an
            // empty array gives "".
            if (index < bytes.length - 1) {
                formatted.append(separator);
            }
        }
        return formatted.toString();
    }


    /**
     * 设置货币金额的文本显示
     *
     * @param textView 显示的文本
     * @param amount   金额数字
     */
    public static void setTextCurrencyAmount(TextView textView, String amount) {
        final int textSize = (int) textView.getTextSize();
        // Integer division happens before doubling: a size of 45 gives 30, 40 gives 26.
        // getTextSize is in pixels, which matches the pixel sizes AbsoluteSizeSpan(int) takes.
        final int smallSize = (textSize / 3) * 2;
        final String currencySymbol = BigDecimalHelper.getCurrencySymbol();
        // A blank amount is shown as "0.00".
        final String amountText = currencySymbol + (TextHelper.isEmpty(amount) ? "0.00" : amount);

        SpannableString spannableString = new SpannableString(amountText);
        // [¥15.00]
        spannableString.setSpan(new AbsoluteSizeSpan(smallSize), 0, currencySymbol.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The symbol range gets the smaller size and the amount keeps the view's original size.
        spannableString.setSpan(new AbsoluteSizeSpan(textSize), currencySymbol.length(),
                amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    // --------------------------------------- 剪切板操作 ---------------------------------------
    /**
     * 保存内容到文本剪贴板
     *
     * @param text 文本内容
     */
    public static void plainText(final Context context, final CharSequence text) {
        plainText(context, "", text, null);
    }

    /**
     * 保存内容到文本剪贴板
     *
     * @param text     文本内容
     * @param callback 结束回调
     */
    public static void plainText(final Context context, final CharSequence text, Runnable callback) {
        plainText(context, "", text, callback);
    }

    /**
     * 保存指定标签的文本内容到文本剪贴板
     *
     * @param label 文本内容标签
     * @param text  文本内容
     */
    public static void plainText(final Context context, final CharSequence label, final CharSequence text) {
        plainText(context, label, text, null);
    }

    /**
     * 保存指定标签的文本内容到文本剪贴板
     *
     * @param label    文本内容标签
     * @param text     文本内容
     * @param callback 结束回调
     */
    public static void plainText(final Context context, final CharSequence label,
                                 final CharSequence text, Runnable callback) {
        // 有效内容
        if (TextHelper.isEmpty(text)) return;
        // 不存在标签时，默认标签为空字符
        ClipData clipData = ClipData.newPlainText(label == null ? "" : label, text);
        // 设置新剪贴板 data
        TextHelper.getClipboardManager(context).setPrimaryClip(clipData);
        // The callback runs synchronously once the clip is set; it is not run when text is blank,
        // because of the early return.
        if (callback != null) callback.run();
    }

    /**
     * 获取剪切板文本
     *
     * @return 返回文本数据内容
     */
    public static CharSequence getClipboardText(final Context context) {
        ClipboardManager clipboardManager = TextHelper.getClipboardManager(context);
        ClipData clipData = clipboardManager.getPrimaryClip();
        // 剪贴板中存在纯文本 plain-text
        if (clipData != null
                && clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // 只取第一条信息
            ClipData.Item item = clipData.getItemAt(0);
            // Only the first item is read, and only when the clip description lists text/plain.
            if (item != null && item.getText() != null) {
                return item.getText();
            } else if (item != null) {
                // coerceToText covers items that carry no direct text, such as a URI or intent.
                return item.coerceToText(context);
            }
        }
        // "" when there is no clip or no plain text.
        return "";
    }

    /**
     * 是否存在剪贴板内容
     *
     * @param context 上下文
     * @return true 存在剪贴板信息
     */
    public static boolean hasPrimaryClip(Context context) {
        ClipboardManager clipboardManager = TextHelper.getClipboardManager(context);
        return clipboardManager.hasPrimaryClip();
    }

    /**
     * 清空剪贴板，API >= 28 使用 clearPrimaryClip
     *
     * @param context 上下文
     */
    public static void clearClipboard(Context context) {
        // 如果剪贴板中存在有效内容
        if (!TextHelper.hasPrimaryClip(context)) return;
        // 获取剪贴板
        ClipboardManager clipboardManager = TextHelper.getClipboardManager(context);
        // 存在的剪贴板的内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the clip is cleared directly and the thread below is skipped.
            clipboardManager.clearPrimaryClip();
            return;
        }
        // 兼容API < 28
        // 遍历剪贴板中存在的数据类型，向剪贴板放置对应类型的空 ClipData，
        // 不可以直接设置 ClipData 为 null
        new Thread(() -> {
            // The clip is read again on the worker thread, not taken from the earlier check.
            final ClipData clipData = clipboardManager.getPrimaryClip();
            // 创建新的空剪贴板内容
            List<ClipData> clipDataList = new ArrayList<>();
            // The description covers the whole clip, so each pass adds the same placeholders, one
            // per matching MIME type.
            for (int index = 0; index < clipData.getItemCount(); index++) {
                // uri
                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST)) {
                    clipDataList.add(ClipData.newRawUri("", null));
                }
                // intent
                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT)) {
                    clipDataList.add(ClipData.newIntent("", null));
                }
                // text
                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    clipDataList.add(ClipData.newPlainText("", ""));
                }
                // html
                if (clipData.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                    clipDataList.add(ClipData.newHtmlText("", "", ""));
                }
            }
            // 设置空剪贴板内容
            for (ClipData data : clipDataList) {
                // Each setPrimaryClip replaces the previous clip, so the clipboard ends up holding
                // the last placeholder added.
                if (data != null)
                    clipboardManager.setPrimaryClip(data);
            }
        }).start();
    }

    /**
     * @return 剪贴板服务
     */
    public static ClipboardManager getClipboardManager(Context context) {
        // Uses the held reference when present, otherwise asks the given context for the clipboard
        // service.
        return (ClipboardManager) (CLIPBOARD_MANAGER.get() != null
                ? CLIPBOARD_MANAGER.get() : context.getSystemService(Context.CLIPBOARD_SERVICE));
    }

    /**
     * Declared after its use; static initialisation still completes before any static method runs.
     */
    private static final AtomicReference<ClipboardManager> CLIPBOARD_MANAGER = new AtomicReference<>();
    // --------------------------------------- 剪切板操作 ---------------------------------------


    /**
     * 获取Uri参数
     *
     * @param rawUri 跳转信息
     * @return 参数键值对
     */
    @SuppressWarnings("StringOperationCanBeSimplified")
    public static Map<String, String> getUriParameters(Uri rawUri) {
        // The encoded query keeps percent-escapes, so splitting on raw '&' and '=' happens before
        // decoding; an encoded '&' or '=' inside a key or value does not split it.
        String query = rawUri.getEncodedQuery();
        if (query == null) return Collections.emptyMap();

        Map<String, String> criteria = new LinkedHashMap<>();
        // Trace for "a=1&b&=x&c=2=3": "a" maps to "1", "b" has no '=' before its '&' and maps to
        // "", "=x" has an empty key and is skipped, "c" maps to "2=3" because only the first '='
        // splits.
        int location = 0;
        do {
            // 结束位置[&]
            int andSymbol = query.indexOf('&', location);
            // [&]筛选，最后一组对象
            if (andSymbol == -1) andSymbol = query.length();
            // [=] 分割
            int equalSymbol = query.indexOf('=', location);
            // An '=' past the next '&' belongs to a later pair, so this pair is treated as having
            // none.
            if (equalSymbol > andSymbol
                    || equalSymbol == -1) {
                equalSymbol = andSymbol;
            }
            // 参数为[null]或[""]时，跳过
            String key = query.substring(location, equalSymbol);
            // Keys that are empty or only spaces are dropped.
            if (!isEmpty(key)) {
                String value;
                if (equalSymbol == andSymbol) {
                    value = "";
                } else {
                    value = query.substring(equalSymbol + 1, andSymbol);
                }
                // A repeated key takes the later value but keeps its first position in the
                // LinkedHashMap.
                criteria.put(Uri.decode(key), Uri.decode(value));
            }
            location = andSymbol + 1;
        }
        while (location < query.length());
        // The map is read-only; a null query gives an empty map.
        return Collections.unmodifiableMap(criteria);
    }


    /**
     * MD5摘要
     *
     * @param plainText 源文本
     * @return 十六进制摘要
     */
    public static String toMD5(String plainText) {
        byte[] digestBytes;
        //生成一个MD5计算摘要
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //写入字符串内容
            messageDigest.update(plainText.getBytes("UTF-8"));
            //获得摘要数据
            digestBytes = messageDigest.digest();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Returns "" when MD5 or UTF-8 is unavailable.
            return "";
        }
        //逐字节转为两位十六进制，保留前导 0
        StringBuilder stringBuilder = new StringBuilder(digestBytes.length * 2);
        // Each byte is masked to 0..255 and padded, so 0x0A gives "0a" and -1 gives "ff"; MD5's 16
        // bytes become 32 lowercase hex characters.
        for (byte digestByte : digestBytes) {
            // 将整型 十进制 转化为 十六进制
            int unsignedByte = digestByte & 0xFF;
            if (unsignedByte < 16)
                stringBuilder.append("0");
            stringBuilder.append(Integer.toHexString(unsignedByte));
        }
        return stringBuilder.toString();
    }
}
