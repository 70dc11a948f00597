/*
 * Checks that the day and megabyte chart formatters truncate toward zero: 15.7 gives 15日, 12.9
 * gives 12MB and -0.5 gives 0MB.
 */
package app.traffic.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ValueFormatterTest {
    @Test
    public void chartLabelsDropTheFractionTowardZero() {
        assertEquals("15日", new DayValueFormatter().getAxisLabel(15.7f, null));
        assertEquals("12MB", new MbValueFormatter().getFormattedValue(12.9f));
        assertEquals("0MB", new MbValueFormatter().getFormattedValue(-0.5f));
    }
}
