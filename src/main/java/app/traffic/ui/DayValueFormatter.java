/*
 * Labels axis values as whole day numbers; the cast truncates, so 5.9 becomes 5日.
 */
package app.traffic.ui;

public final class DayValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
    // 重写带两个参数的格式化方法，用于格式化显示值
    @Override
    public String getAxisLabel(float f, com.github.mikephil.charting.components.AxisBase component) {
        // 将浮点型的f转换为整型，并拼接上"日"，返回格式化后的字符串
        return (int) f + "日";
    }
}
