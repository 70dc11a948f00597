/*
 * Click handler for the third tab of the knowledge screen. It resets the tabs on the held
 * activity, then highlights tab three's title and underline. It then fills the shared content view
 * with a fixed five-paragraph text. Like the other tab listeners, it reaches the views through
 * getBinding, which throws if onCreate has not yet assigned the binding.
 */
package app.knowledge;

import android.graphics.Color;
import android.view.View;

import app.util.AppUtils;
import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class DataQueryClickListener implements View.OnClickListener {
    /**
     * Activity that owns the binding with the tab views and tvContent; it is fixed at
     * construction.
     */
    public final DianyinKnowledgeActivity activity;

    public DataQueryClickListener(DianyinKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The reset comes first so that tab three's highlight, applied next, is not undone by it.
        activity.resetTabs();
        // Same selected-title color as the other tab listeners use.
        activity.getBinding().tvTitle3.setTextColor(Color.parseColor("#A571FF"));
        View viewLine3 = activity.getBinding().viewLine3;
        // Makes tab three's underline visible through AppUtils.show.
        AppUtils.show(viewLine3);
        // Five fixed paragraphs, each ending in a newline, built fresh on each click.
        StringBuilder builder = new StringBuilder()
                .append("\u8981\u67e5\u770b\u624b\u673a\u6d41\u91cf\u4f7f\u7528\u60c5\u51b5\uff0c\u7528\u6237\u53ef\u4ee5\u901a\u8fc7\u4ee5\u4e0b\u51e0\u79cd\u65b9\u5f0f:")
                .append("\n")
                .append("\u8fd0\u8425\u5546APP\u67e5\u8be2:\u5927\u90e8\u5206\u7684\u8fd0\u8425\u5546\u90fd\u63d0\u4f9b\u4e86\u81ea\u5bb6\u7684\u8425\u4e1a\u5385APP\uff0c\u4f8b\u5982\uff0c\u5bf9\u4e8e\u79fb\u52a8\u7528\u6237\uff0c\u53ef\u4ee5\u4e0b\u8f7d\u201c\u4e2d\u56fd\u79fb\u52a8\u201dAPP\uff0c\u7136\u540e\u70b9\u51fb\u4e0b\u65b9\u7684\u201c\u6211\u7684\u201d\u9009\u9879\uff0c\u6700\u540e\u70b9\u51fb\u201c\u5957\u9910\u4f59\u91cf\u201d\uff0c\u5373\u53ef\u67e5\u770b\u5269\u4f59\u7684\u6d41\u91cf\u3002\u540c\u6837\u5730\uff0c\u5176\u4ed6\u8fd0\u8425\u5546\u5982\u7535\u4fe1\u548c\u8054\u901a\u4e5f\u6709\u7c7b\u4f3c\u7684\u67e5\u8be2\u65b9\u5f0f\u3002")
                .append("\n")
                .append("\u516c\u4f17\u53f7\u67e5\u8be2:\u7528\u6237\u53ef\u4ee5\u5c06\u5fae\u4fe1\u7ed1\u5b9a\u5230\u624b\u673a\u53f7\u5bf9\u5e94\u7684\u8fd0\u8425\u5546\u516c\u4f17\u53f7\u4e0a\uff0c\u7136\u540e\u5728\u516c\u4f17\u53f7\u4e3b\u9875\u5373\u53ef\u67e5\u8be2\u624b\u673a\u6d41\u91cf\u4ee5\u53ca\u8bdd\u8d39\u7b49\u3002")
                .append("\n")
                .append("\u4eba\u5de5\u670d\u52a1\u7535\u8bdd\u67e5\u8be2:\u76f4\u63a5\u62e8\u6253\u624b\u673a\u53f7\u5bf9\u5e94\u8fd0\u8425\u5546\u7684\u4eba\u5de5\u670d\u52a1\u7535\u8bdd\uff0c\u8be2\u95ee\u6d41\u91cf\u60c5\u51b5\u4e5f\u662f\u4e00\u79cd\u6709\u6548\u7684\u65b9\u5f0f\u3002")
                .append("\n")
                .append("\u77ed\u4fe1\u67e5\u8be2:\u4e00\u4e9b\u8fd0\u8425\u5546\u4f1a\u63d0\u4f9b\u77ed\u4fe1\u67e5\u8be2\u670d\u52a1\uff0c\u7528\u6237\u53ef\u4ee5\u901a\u8fc7\u53d1\u9001\u7279\u5b9a\u7684\u77ed\u4fe1\u6307\u4ee4\u5230\u6307\u5b9a\u7684\u53f7\u7801\uff0c\u6765\u83b7\u53d6\u81ea\u5df1\u7684\u6d41\u91cf\u4f7f\u7528\u60c5\u51b5\u3002")
                .append("\n");
        // Replaces the content left by any earlier tab in the shared text view.
        activity.getBinding().tvContent.setText(builder);
    }
}
