/*
 * Checks BigDecimalHelper's arithmetic, parsing, rounding, amount formatting and currency symbols,
 * with the default locale fixed to US before each test. The assertions pin decimal-exact results
 * where plain double math drifts. For example, 0.1 + 0.2 is expected to be exactly 0.3. Division
 * by zero throws, and blank or non-numeric text parses to zero.
 */
package com.xt3011.h5gamedemo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BigDecimalHelperTest {

    @Before
    public void setUp() {
        // Fixes the default locale, so grouping and decimal separators in the formatted amounts
        // are a comma and a dot.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void arithmeticKeepsDecimalDigits() {
        assertEquals(0.3, BigDecimalHelper.add(0.1, 0.2), 0);
        assertEquals(new BigDecimal("0.3"), BigDecimalHelper.addOperation(0.1, 0.2));
        assertEquals(0.1, BigDecimalHelper.subtract(0.3, 0.2), 0);
        // 1080 × 0.75 gives 810, the same factor the dialogs use for their width.
        assertEquals(810, BigDecimalHelper.multiplyOperation(1080, 0.75).intValue());
        // A third is expected at full double precision.
        assertEquals(0.3333333333333333, BigDecimalHelper.divide(1, 3), 0);
        assertThrows(ArithmeticException.class, () -> BigDecimalHelper.divide(1, 0));
    }

    @Test
    public void formatParsesTextAndGivesZeroForBlankOrBadText() {
        // Commas and spaces are dropped before parsing, so "1,2 34.5" reads as 1234.5.
        assertEquals(1234.5, BigDecimalHelper.format("1,2 34.5").doubleValue(), 0);
        assertEquals(42L, BigDecimalHelper.format(42).longValue());
        assertEquals(0, BigDecimalHelper.format("  ").intValue());
        assertEquals(0, BigDecimalHelper.format("abc").intValue());
        // HALF_UP at two places turns 2.345 into 2.35.
        assertEquals(new BigDecimal("2.35"), BigDecimalHelper.format(2.345, 2, RoundingMode.HALF_UP));
    }

    @Test
    public void formatAmountFixesDecimalsWithAndWithoutGrouping() {
        assertEquals("1,234.50", BigDecimalHelper.formatAmount(1234.5, 2, RoundingMode.HALF_UP));
        // Grouping is off and one decimal is kept, so 1234.46 rounds half up to 1234.5.
        assertEquals("1234.5", BigDecimalHelper.formatAmount(1234.46, 1, false, RoundingMode.HALF_UP));
    }

    @Test
    public void currencySymbolsAreTheLocalesOwn() {
        // The default locale is US: the symbol still is the one used in the given locale.
        assertEquals("\u00a5", BigDecimalHelper.getCurrencySymbol());
        assertEquals("$", BigDecimalHelper.getCurrencySymbol(Locale.US));
        // Locale.ENGLISH carries no country, and the helper is expected to throw
        // IllegalArgumentException for it.
        assertThrows(IllegalArgumentException.class, () -> BigDecimalHelper.getCurrencySymbol(Locale.ENGLISH));
    }
}
