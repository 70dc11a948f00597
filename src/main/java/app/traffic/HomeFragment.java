/*
 * Home screen fragment that shows usage figures and a bar chart. createBinding inflates the layout
 * and wires every required view into a HomeBinding. initView attaches the knowledge and permission
 * click handlers and styles the chart once, and onResume reloads data each time the screen comes
 * back. Usage statistics load only when TrafficCounter reports usage access; otherwise the
 * permission link is shown, while the chart refresh starts either way. Both loads run as
 * coroutines on the IO dispatcher in the fragment's lifecycle scope.
 */
package app.traffic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBinding;

import kotlinx.coroutines.Dispatchers;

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
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class HomeFragment extends BaseBindingFragment<HomeBinding> {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Nothing is loaded here. Data is fetched each time onResume runs.
     */
    @Override
    public void initData() {
    }

    @Override
    public HomeBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated without a parent and not attached; the fragment manager adds the returned root
        // to the container itself. The layout's root must be a ScrollView for the cast further
        // down.
        View view = layoutInflater.inflate(R.layout.dianyin_fragment_home, null, false);
        // missingId always holds the ID of the lookup in progress. When any findViewById returns
        // null, the nesting falls through to the throw with that ID; for example, a layout lacking
        // tv_date reaches the throw with missingId equal to R.id.tv_date.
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
                                                                            // Reached only when all seventeen child lookups
                                                                            // succeed, so every field of the binding is
                                                                            // non-null.
                                                                            HomeBinding binding = new HomeBinding((ScrollView) view,
                                                                                    barChart, clChart, clUsage, ivKnowledgeBanner, tvChartTip,
                                                                                    tvChartTitle, tvDate, tvDayUnit, tvDayUsage, tvOpenPermission,
                                                                                    tvPageTitle, tvUsageTitle, tvWeekUnit, tvWeekUsage, tvYesterdayUnit,
                                                                                    tvYesterdayUsage, viewBgUsage);
                                                                            return binding;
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
        // getResourceName gives the full package:type/name form of the failing ID, so the message
        // points at the exact view the layout lacks.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The back key when no web page takes it: leaves the main screen by finishing the top activity.
     */
    public static void handleBackPressed() {
        Activity topActivity = AppUtils.getTopActivity();
        // With no top activity, the back press does nothing.
        if (topActivity != null) {
            topActivity.finish();
        }
    }

    @Override
    public void initView() {
        // Both click handlers hold this fragment, so they can open the knowledge screen or the
        // permission dialog from it.
        getBinding().ivKnowledgeBanner.setOnClickListener(new HomeKnowledgeClickListener(this));
        getBinding().tvOpenPermission.setOnClickListener(new HomePermissionClickListener(this));
        BarChart barChart = getBinding().barChart;
        // Pinch and double-tap zoom are off, keeping every bar at the size its data range gives
        // it.
        barChart.setScaleEnabled(false);
        // Both Y axes, the legend and the description label are hidden, leaving only the bars and
        // the X labels under them.
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        // No extra padding on three sides; the 10 dp at the bottom leaves room for the X labels
        // drawn below the bars.
        barChart.setExtraLeftOffset(0.0f);
        barChart.setExtraTopOffset(0.0f);
        barChart.setExtraRightOffset(0.0f);
        barChart.setExtraBottomOffset(10.0f);
        YAxis axisLeft = barChart.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        // The left axis stays hidden, but bars are still scaled against it. Pinning its minimum at
        // 0 makes every bar start from zero rather than from the smallest value.
        axisLeft.setAxisMinimum(0.0f);
        axisLeft.mAxisMinimum = 0.0f;
        // The range runs from the current maximum down to the 0 minimum; for example, a maximum of
        // 120 gives a range of 120.
        axisLeft.mAxisRange = Math.abs(axisLeft.mAxisMaximum - 0.0f);
        axisLeft.setTextSize(12.0f);
        axisLeft.setTextColor(Color.parseColor("#999999"));
        axisLeft.setAxisLineColor(Color.parseColor("#DCDCDC"));
        axisLeft.setAxisLineWidth(1.0f);
        axisLeft.setGridLineWidth(1.0f);
        axisLeft.setGridColor(Color.parseColor("#DCDCDC"));
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        // Labels sit under the bars, which is what the extra bottom offset above makes room for.
        XAxis.XAxisPosition position = XAxis.XAxisPosition.BOTTOM;
        xAxis.setPosition(position);
        xAxis.setTextSize(12.0f);
        xAxis.setTextColor(Color.parseColor("#999999"));
        xAxis.setAxisLineColor(Color.parseColor("#DCDCDC"));
        xAxis.setAxisLineWidth(1.0f);
        // Granularity 1 keeps label spacing at whole X steps, so labels fall on 0, 1, 2 rather
        // than 0.5.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(true);
        // DayValueFormatter turns each X value into the label text shown under its bar.
        xAxis.setValueFormatter(new DayValueFormatter());
    }

    @Override
    public void onResume() {
        super.onResume();

        TrafficCounter trafficCounter = TrafficCounter.INSTANCE;
        Context context = requireContext();
        // The strategy update and the access check repeat on every resume, so access granted while
        // this screen was paused takes effect when it returns.
        trafficCounter.updateStrategy(context);
        if (trafficCounter.hasUsageAccess(context)) {
            TextView textView = getBinding().tvOpenPermission;
            AppUtils.hide(textView);
            // Each resume launches a new TrafficStatsLoader. The lifecycle scope cancels it if the
            // fragment is destroyed before it finishes.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new TrafficStatsLoader(this).invoke(cont));
        } else {
            // Without usage access, the link stays visible so the user can open the permission
            // dialog, and no statistics load.
            TextView textView = getBinding().tvOpenPermission;
            AppUtils.show(textView);
        }
        // Launched outside the access check, so the chart refresh runs on every resume whether or
        // not usage access is granted.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> new BarChartRefresher(this).invoke(cont));
    }
}
