package app.traffic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import b.a.g0;

import com.draromex.essenti.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Utils;

import app.util.AppUtils;

import app.traffic.core.TrafficCounter;

import app.traffic.ui.DayValueFormatter;

import app.traffic.databinding.HomeBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Home screen: usage totals, a bar chart, and entry points to the knowledge page and the
 * usage-permission dialog.
 */
public final class HomeFragment extends BaseBindingFragment {
    public static final int DEFAULT_INDEX;

    static {
        // Always 0.
        DEFAULT_INDEX = 0;
    }

    /**
     * Nothing is loaded here. Data is fetched each time b0 runs.
     */
    @Override
    public void initData() {
    }

    @Override
    public ViewBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without a parent; the fragment manager attaches the returned root.
        View view = layoutInflater.inflate(R.layout.dianyin_fragment_home, null, false);
        // missingId always holds the ID being looked up, so the failure message names the first
        // view that is absent.
        int missingId = R.id.bar_chart;
        BarChart barChart = (BarChart) view.findViewById(R.id.bar_chart);
        if (barChart != null) {
            missingId = R.id.cl_chart;
            ConstraintLayout clChart = (ConstraintLayout) view.findViewById(R.id.cl_chart);
            if (clChart != null) {
                missingId = R.id.cl_usage;
                ConstraintLayout clUsage = (ConstraintLayout) view.findViewById(R.id.cl_usage);
                if (clUsage != null) {
                    missingId = R.id.iv_knowledge_banner;
                    ImageView ivKnowledgeBanner = (ImageView) view.findViewById(R.id.iv_knowledge_banner);
                    if (ivKnowledgeBanner != null) {
                        missingId = R.id.tv_chart_tip;
                        TextView tvChartTip = (TextView) view.findViewById(R.id.tv_chart_tip);
                        if (tvChartTip != null) {
                            missingId = R.id.tv_chart_title;
                            TextView tvChartTitle = (TextView) view.findViewById(R.id.tv_chart_title);
                            if (tvChartTitle != null) {
                                missingId = R.id.tv_date;
                                TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                                if (tvDate != null) {
                                    missingId = R.id.tv_day_unit;
                                    TextView tvDayUnit = (TextView) view.findViewById(R.id.tv_day_unit);
                                    if (tvDayUnit != null) {
                                        missingId = R.id.tv_day_usage;
                                        TextView tvDayUsage = (TextView) view.findViewById(R.id.tv_day_usage);
                                        if (tvDayUsage != null) {
                                            missingId = R.id.tv_open_permission;
                                            TextView tvOpenPermission = (TextView) view.findViewById(R.id.tv_open_permission);
                                            if (tvOpenPermission != null) {
                                                missingId = R.id.tv_page_title;
                                                TextView tvPageTitle = (TextView) view.findViewById(R.id.tv_page_title);
                                                if (tvPageTitle != null) {
                                                    missingId = R.id.tv_usage_title;
                                                    TextView tvUsageTitle = (TextView) view.findViewById(R.id.tv_usage_title);
                                                    if (tvUsageTitle != null) {
                                                        missingId = R.id.tv_week_unit;
                                                        TextView tvWeekUnit = (TextView) view.findViewById(R.id.tv_week_unit);
                                                        if (tvWeekUnit != null) {
                                                            missingId = R.id.tv_week_usage;
                                                            TextView tvWeekUsage = (TextView) view.findViewById(R.id.tv_week_usage);
                                                            if (tvWeekUsage != null) {
                                                                missingId = R.id.tv_yesterday_unit;
                                                                TextView tvYesterdayUnit = (TextView) view.findViewById(R.id.tv_yesterday_unit);
                                                                if (tvYesterdayUnit != null) {
                                                                    missingId = R.id.tv_yesterday_usage;
                                                                    TextView tvYesterdayUsage = (TextView) view.findViewById(R.id.tv_yesterday_usage);
                                                                    if (tvYesterdayUsage != null) {
                                                                        missingId = R.id.view_bg_usage;
                                                                        View viewBgUsage = view.findViewById(R.id.view_bg_usage);
                                                                        if (viewBgUsage != null) {
                                                                            // The layout root must be a ScrollView, or this cast
                                                                            // fails.
                                                                            HomeBinding inflate = new HomeBinding((ScrollView) view,
                                                                                    barChart, clChart, clUsage, ivKnowledgeBanner, tvChartTip,
                                                                                    tvChartTitle, tvDate, tvDayUnit, tvDayUsage, tvOpenPermission,
                                                                                    tvPageTitle, tvUsageTitle, tvWeekUnit, tvWeekUsage, tvYesterdayUnit,
                                                                                    tvYesterdayUsage, viewBgUsage);
                                                                            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater)");
                                                                            return inflate;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is absent. It fails with that view's resource name
        // instead of building a partial binding.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initView() {
        ((HomeBinding) getBinding()).ivKnowledgeBanner.setOnClickListener(new HomeKnowledgeClickListener(this));
        ((HomeBinding) getBinding()).tvOpenPermission.setOnClickListener(new HomePermissionClickListener(this));
        BarChart barChart = ((HomeBinding) getBinding()).barChart;
        // The chart is a fixed summary, so pinch and drag scaling are turned off.
        barChart.setScaleEnabled(false);
        barChart.getAxisRight().a_3 = false;
        barChart.getAxisLeft().a_3 = false;
        barChart.getLegend().a_3 = false;
        barChart.getDescription().a_3 = false;
        // No extra padding is added except 10 at the bottom.
        barChart.setExtraLeftOffset(0.0f);
        barChart.setExtraTopOffset(0.0f);
        barChart.setExtraRightOffset(0.0f);
        barChart.setExtraBottomOffset(10.0f);
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.r = true;
        axisLeft.y = true;
        // This 0.0f and the one on the next line must match, because the next value is derived
        // from it.
        axisLeft.A = 0.0f;
        axisLeft.B = Math.abs(axisLeft.z - 0.0f);
        axisLeft.a(12.0f);
        // The gray text and light-gray line colors here are reused unchanged on the X axis below;
        // change them together.
        axisLeft.e = Color.parseColor("#999999");
        axisLeft.i_2 = Color.parseColor("#DCDCDC");
        axisLeft.j = Utils.d(1.0f);
        axisLeft.h = Utils.d(1.0f);
        axisLeft.g = Color.parseColor("#DCDCDC");
        XAxis xAxis = barChart.getXAxis();
        xAxis.r = false;
        XAxis.XAxisPosition position = XAxis.XAxisPosition.BOTTOM;
        xAxis.E = position;
        xAxis.a(12.0f);
        xAxis.e = Color.parseColor("#999999");
        xAxis.i_2 = Color.parseColor("#DCDCDC");
        xAxis.j = Utils.d(1.0f);
        xAxis.p = 1.0f;
        xAxis.q = true;
        xAxis.q = true;
        xAxis.f = new DayValueFormatter();
    }

    @Override
    public void b0() {
        G = true;

        // TrafficCounter is initialised before the permission check, and before both coroutines
        // that depend on it.
        TrafficCounter trafficCounter = TrafficCounter.INSTANCE;
        Context requireContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
        trafficCounter.init(requireContext);
        Context requireContext2 = requireContext();
        Intrinsics.checkNotNullExpressionValue(requireContext2, "requireContext()");
        // Usage stats need the usage permission. Without it, the link is shown so the user can
        // grant it.
        if (trafficCounter.hasUsagePermission(requireContext2)) {
            TextView textView = ((HomeBinding) getBinding()).tvOpenPermission;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.tvOpenPermission");
            AppUtils.hide(textView);
            // The stats loader starts only when permission is granted. The chart refresher below
            // starts in both branches.
            d.g.a.a.a.O(c.n.l.a(this), g0.b_4, null, new TrafficStatsLoader(this, null), 2, null);
        } else {
            TextView textView2 = ((HomeBinding) getBinding()).tvOpenPermission;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.tvOpenPermission");
            AppUtils.show(textView2);
        }
        // Runs whether or not permission is held, so the chart is refreshed every time this method
        // runs.
        d.g.a.a.a.O(c.n.l.a(this), g0.b_4, null, new BarChartRefresher(this, null), 2, null);
    }
}
