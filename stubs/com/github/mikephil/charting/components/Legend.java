// Stand-in for MPAndroidChart's Legend (the chart library is not served here; this one draws nothing).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
