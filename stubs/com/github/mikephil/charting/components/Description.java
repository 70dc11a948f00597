// Stand-in for MPAndroidChart's Description (the chart library is not served here; this one draws nothing).
package com.github.mikephil.charting.components;

/**
 * Keeps the 10 dp default text size, unlike the library, which sets 8 dp.
 */
public class Description extends ComponentBase {
}
