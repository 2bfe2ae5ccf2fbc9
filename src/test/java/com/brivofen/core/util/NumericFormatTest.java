/*
 * Checks NumericFormat's string and rounding helpers: grouping the integer part with commas,
 * half-up rounding to a number of decimals, trimming trailing zeros, and rounding that must not
 * depend on the default locale's decimal separator.
 */
package com.brivofen.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class NumericFormatTest {

    @Test
    public void thousandSeparatorGroupsTheIntegerPartOnly() {
        // Only the digits before the dot are grouped, and a leading minus is not counted as a
        // digit.
        assertEquals("1,253,444.50", NumericFormat.addThousandSeparator("1253444.50"));
        assertEquals("-1,234,567", NumericFormat.addThousandSeparator("-1234567"));
        assertEquals("999", NumericFormat.addThousandSeparator("999"));
    }

    @Test
    public void roundsHalfUpToTheGivenDecimals() {
        // 2.675 has no exact binary form and is stored just below it, so the expected 2.68 shows
        // the rounding works on the decimal value; 1.5 is padded to two decimals.
        assertEquals("2.68", NumericFormat.subToStr(2.675, 2));
        assertEquals("1.50", NumericFormat.subToStr(1.5, 2));
        assertEquals(3.14, NumericFormat.formatDigit(3.14159, 2), 0);
        assertEquals("1234.5", NumericFormat.formatDouble(1234.50));
    }

    @Test
    public void dropsTrailingZerosAfterTheDot() {
        assertEquals("5", NumericFormat.subZeroAndDot("5.000"));
        assertEquals("2.98", NumericFormat.subZeroAndDot("2.9800"));
        assertEquals("100", NumericFormat.subZeroAndDot("100"));
    }

    @Test
    public void roundsToTheCurrencyDecimalsAlsoInACommaDecimalLocale() {
        Locale before = Locale.getDefault();
        try {
            // Hungarian uses a comma as decimal separator, so rounding that went through locale
            // formatting and back would fail here; the finally block restores the old default for
            // the other tests.
            Locale.setDefault(new Locale("hu", "HU"));
            assertEquals(3.14, NumericFormat.formatDigit(3.14159, 2), 0);
            assertEquals(7490, NumericFormat.formatDigit(7489.6, 0), 0);
            Locale.setDefault(Locale.US);
            assertEquals("7490", NumericFormat.formatDigitToStr(7490, 0));
            assertEquals("12.35", NumericFormat.formatDigitToStr(12.3456, 2));
        } finally {
            Locale.setDefault(before);
        }
    }
}
