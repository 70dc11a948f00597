/*
 * Formats chart values as truncated whole megabytes, so 12.8 shows as 12MB.
 */
package app.traffic.ui;

public final class MbValueFormatter extends com.github.mikephil.charting.formatter.ValueFormatter {
    // 重写格式化方法，用于格式化输出的值
    @Override
    public String getFormattedValue(float f) {
        // 将float类型的f转换为int类型，并拼接上"MB"，返回字符串
        return (int) f + "MB";

    }
}
