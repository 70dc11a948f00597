/*
 * Typed references for the home screen. They cover today, yesterday and week-average usage with
 * their labels, the bar chart with its title and tip, the date, and the permission prompt. Nothing
 * here looks views up: every view is passed to the constructor. The fields are final, so the set
 * is fixed for the binding's life.
 */
package app.traffic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.BarChart;

/**
 * View binding of dianyin_fragment_home (written by hand; HomeFragment.createBinding finds the views). The
 * usage and chart-title fields carry the names the loaders read them by.
 */
public final class HomeBinding implements ViewBinding {
    public final ScrollView rootView;
    public final BarChart barChart;
    public final ConstraintLayout clChart;
    public final ConstraintLayout clUsage;
    public final ImageView ivKnowledgeBanner;
    public final TextView tvChartTip;
    public final TextView chartTitle;
    public final TextView tvDate;
    public final TextView todayLabel;
    public final TextView todayValue;
    public final TextView tvOpenPermission;
    public final TextView tvPageTitle;
    public final TextView tvUsageTitle;
    public final TextView weekAvgLabel;
    public final TextView weekAvgValue;
    public final TextView yesterdayLabel;
    public final TextView yesterdayValue;
    public final View viewBgUsage;

    /**
     * Several parameter names differ from their fields: tvChartTitle becomes chartTitle, and
     * tvDayUnit/tvDayUsage become todayLabel/todayValue. Likewise tvYesterdayUnit/tvYesterdayUsage
     * become yesterdayLabel/yesterdayValue, and tvWeekUnit/tvWeekUsage become
     * weekAvgLabel/weekAvgValue. Callers must therefore follow parameter order, not field order.
     */
    public HomeBinding(ScrollView rootView, BarChart barChart, ConstraintLayout clChart, ConstraintLayout clUsage,
            ImageView ivKnowledgeBanner, TextView tvChartTip, TextView tvChartTitle, TextView tvDate,
            TextView tvDayUnit, TextView tvDayUsage, TextView tvOpenPermission, TextView tvPageTitle,
            TextView tvUsageTitle, TextView tvWeekUnit, TextView tvWeekUsage, TextView tvYesterdayUnit,
            TextView tvYesterdayUsage, View viewBgUsage) {
        this.rootView = rootView;
        this.barChart = barChart;
        this.clChart = clChart;
        this.clUsage = clUsage;
        this.ivKnowledgeBanner = ivKnowledgeBanner;
        this.tvChartTip = tvChartTip;
        this.chartTitle = tvChartTitle;
        this.tvDate = tvDate;
        // Unit text goes to the Label field and usage text to the Value field. Both are TextView,
        // so swapped arguments compile and show the number where the unit belongs.
        this.todayLabel = tvDayUnit;
        this.todayValue = tvDayUsage;
        this.tvOpenPermission = tvOpenPermission;
        this.tvPageTitle = tvPageTitle;
        this.tvUsageTitle = tvUsageTitle;
        this.weekAvgLabel = tvWeekUnit;
        this.weekAvgValue = tvWeekUsage;
        this.yesterdayLabel = tvYesterdayUnit;
        this.yesterdayValue = tvYesterdayUsage;
        this.viewBgUsage = viewBgUsage;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
