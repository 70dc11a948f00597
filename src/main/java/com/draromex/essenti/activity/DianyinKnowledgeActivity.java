/*
 * Builds its views through ActivityDianyinKnowledgeBinding and marks tabs by title colour and
 * underline. The single content text shows the chosen tab's text. initViews gives each tab and the
 * close icon a listener holding this activity. resetTabs must run before a tab is marked, as in
 * initData, or an earlier selection stays coloured.
 */
package com.draromex.essenti.activity;

import android.graphics.Color;
import android.view.LayoutInflater;

import app.databinding.ActivityDianyinKnowledgeBinding;
import app.knowledge.BindingActivity;
import app.knowledge.CloseClickListener;
import app.knowledge.DataManagementClickListener;
import app.knowledge.DataQueryClickListener;
import app.knowledge.DataSavingTipsClickListener;
import app.knowledge.OverviewClickListener;
import app.util.AppUtils;

/**
 * Data knowledge screen: four tabs sharing one content text; it opens on the overview.
 */
public final class DianyinKnowledgeActivity extends BindingActivity<ActivityDianyinKnowledgeBinding> {
    @Override
    public ActivityDianyinKnowledgeBinding createBinding(LayoutInflater layoutInflater) {
        return ActivityDianyinKnowledgeBinding.inflate(layoutInflater);
    }

    @Override
    public void initViews() {
        ActivityDianyinKnowledgeBinding binding = getBinding();
        binding.llTab1.setOnClickListener(new OverviewClickListener(this));
        binding.llTab2.setOnClickListener(new DataSavingTipsClickListener(this));
        binding.llTab3.setOnClickListener(new DataQueryClickListener(this));
        binding.llTab4.setOnClickListener(new DataManagementClickListener(this));
        binding.ivClose.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void initData() {
        resetTabs();
        showOverview();
    }

    /** Every title back to the normal colour, every underline hidden. */
    public final void resetTabs() {
        ActivityDianyinKnowledgeBinding binding = getBinding();
        // #666666 is the unselected title colour; showOverview uses #A571FF for the selected one.
        int normal = Color.parseColor("#666666");
        binding.tvTitle1.setTextColor(normal);
        binding.tvTitle2.setTextColor(normal);
        binding.tvTitle3.setTextColor(normal);
        binding.tvTitle4.setTextColor(normal);
        AppUtils.makeInvisible(binding.viewLine1);
        AppUtils.makeInvisible(binding.viewLine2);
        AppUtils.makeInvisible(binding.viewLine3);
        AppUtils.makeInvisible(binding.viewLine4);
    }

    public final void showOverview() {
        ActivityDianyinKnowledgeBinding binding = getBinding();
        binding.tvTitle1.setTextColor(Color.parseColor("#A571FF"));
        AppUtils.show(binding.viewLine1);
        // Five lines, each ending in a newline. The builder itself goes to setText, which takes
        // any CharSequence.
        StringBuilder builder = new StringBuilder()
                .append("手机流量是手机通过移动网络上网时收发的数据量:")
                .append("\n")
                .append("流量怎么计算:上网时上传和下载的数据都计入流量，常用单位为KB、MB和GB，1GB等于1024MB。")
                .append("\n")
                .append("流量花在哪里:浏览网页、观看视频、听音乐、下载文件，以及应用在后台的更新和同步都会消耗流量，其中视频最耗流量。")
                .append("\n")
                .append("流量套餐:运营商按月提供一定额度的流量，超出套餐后通常会按量另行计费。")
                .append("\n")
                .append("了解自己的用量:查看每天和每个应用用了多少流量，有助于选择合适的套餐，避免超出额度。")
                .append("\n");
        binding.tvContent.setText(builder);
    }
}
