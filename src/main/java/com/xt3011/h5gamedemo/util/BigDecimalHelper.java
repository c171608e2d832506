package com.xt3011.h5gamedemo.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Static helpers that route every operand through its double value, so each result carries the
 * decimal form of a double, not of the caller's original Number.
 */
public class BigDecimalHelper {
    private static final String AMOUNT = "^([-+])?\\d+(\\.\\d+)?$";


    /**
     * 获取人民币金额符号
     *
     * @return 货币符号
     */
    public static String getCurrencySymbol() {
        final String currencySymbol = BigDecimalHelper.getCurrencySymbol(Locale.CHINA);
        // When the China locale yields this full-width yen sign, the half-width symbol produced
        // from the HTML entity is returned in its place.
        if (currencySymbol.equals("￥")) {
            return TextHelper.fromHtml("&yen").toString();
        }
        return currencySymbol;
    }

    /**
     * 获取货币金额符号
     *
     * @param locale 地区
     * @return 货币符号
     */
    public static String getCurrencySymbol(Locale locale) {
        // Currency.getInstance throws IllegalArgumentException for a locale without a country.
        return Currency.getInstance(locale).getSymbol(locale);
    }


    /**
     * 加法运算
     *
     * @return 运算结果
     */
    public static double add(final Number amount1, final Number amount2) {
        return addOperation(amount1, amount2).doubleValue();
    }

    /**
     * 加法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 运算结果
     */
    public static BigDecimal addOperation(final Number amount1, final Number amount2) {
        // BigDecimal.valueOf uses Double.toString, so 0.1 becomes exactly 0.1 and 0.1 + 0.2 gives
        // 0.3 here, unlike plain double addition.
        return BigDecimal.valueOf(amount1.doubleValue())
                .add(BigDecimal.valueOf(amount2.doubleValue()));
    }


    /**
     * 减法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 运算结果
     */
    public static double subtract(final Number amount1, final Number amount2) {
        return subtractOperation(amount1, amount2).doubleValue();
    }

    /**
     * 减法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 计算结果
     */
    public static BigDecimal subtractOperation(final Number amount1, final Number amount2) {
        return BigDecimal.valueOf(amount1.doubleValue())
                .subtract(BigDecimal.valueOf(amount2.doubleValue()));
    }


    /**
     * 乘法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 计算结果
     */
    public static double multiply(final Number amount1, final Number amount2) {
        return multiplyOperation(amount1, amount2).doubleValue();
    }

    /**
     * 乘法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 计算结果
     */
    public static BigDecimal multiplyOperation(final Number amount1, final Number amount2) {
        return BigDecimal.valueOf(amount1.doubleValue())
                .multiply(BigDecimal.valueOf(amount2.doubleValue()));
    }


    /**
     * 除法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 结果
     * @throws ArithmeticException 除数为 0 时
     */
    public static double divide(final Number amount1, final Number amount2) {
        // The DECIMAL128 quotient is narrowed back to double, so digits beyond double precision
        // are lost again.
        return divideOperation(amount1, amount2).doubleValue();
    }

    /**
     * 除法运算
     *
     * @param amount1 金额1
     * @param amount2 金额2
     * @return 结果
     * @throws ArithmeticException 除数为 0 时
     */
    public static BigDecimal divideOperation(final Number amount1, final Number amount2) {
        // DECIMAL128 caps the quotient at 34 significant digits, so 1 / 3 returns instead of
        // throwing on a non-terminating expansion; a zero divisor still throws
        // ArithmeticException.
        return BigDecimal.valueOf(amount1.doubleValue())
                .divide(BigDecimal.valueOf(amount2.doubleValue()), MathContext.DECIMAL128);
    }


    public static Number format(int number) {
        return format(String.valueOf(number));
    }

    /**
     * 格式化金额
     *
     * @param text 额度
     * @return 金额数字
     */
    public static Number format(final String text) {
        // Null, empty or space-only input is parsed as "0".
        String originize = "0";
        if (!TextHelper.isEmpty(text)) {
            // Only ASCII spaces are removed; tabs and other whitespace stay and can stop the parse
            // early.
            originize = text.replaceAll(" +", "");
        }
        try {
            // Parsing follows the default locale, so "1,234.5" reads as 1234.5 in an English
            // locale; parse stops at the first unusable character and may return a Long or a
            // Double.
            return NumberFormat.getNumberInstance().parse(originize);
        } catch (Exception ignore) {
        }
        // Any parse failure yields the integer 0 instead of an exception.
        return 0;
    }

    /**
     * 小数点保留
     *
     * @param number   金额
     * @param segment  保留位数
     * @param roundMod 舍入模式
     * @return 保留结果
     */
    public static BigDecimal format(final Number number, final int segment, final RoundingMode roundMod) {
        // setScale throws ArithmeticException when roundMod is UNNECESSARY and digits would be
        // dropped; a negative segment rounds to tens, hundreds and so on.
        return BigDecimal.valueOf(number.doubleValue()).setScale(segment, roundMod);
    }


    /**
     * 金额格式化，显示整数部分的组
     *
     * @param number   金额
     * @param segment  保留位数
     * @param roundMod 舍入模式
     * @return 保留结果
     */
    public static String formatAmount(final Number number, final int segment, final RoundingMode roundMod) {
        return formatAmount(number, segment, true, roundMod);
    }

    /**
     * 数字格式化，如果需要，设置保留小数位数
     *
     * @param number       金额
     * @param segment      保留位数
     * @param groupingUsed false 不显示整数组
     * @param roundMod     舍入模式
     * @return 保留结果
     */
    public static String formatAmount(final Number number, final int segment,
                                      final boolean groupingUsed, final RoundingMode roundMod) {
        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(segment);
        // Equal minimum and maximum give a fixed number of decimals, for example 3 with segment 2
        // becomes "3.00".
        numberFormat.setMinimumFractionDigits(segment);
        numberFormat.setGroupingUsed(groupingUsed);
        numberFormat.setRoundingMode(roundMod);
        // Separators follow the default locale, so grouping can appear as "1,234.50" or
        // "1.234,50".
        return numberFormat.format(number);
    }
}
