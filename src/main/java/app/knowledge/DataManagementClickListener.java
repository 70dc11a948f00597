/*
 * Click handler for the fourth tab of the knowledge screen. It resets the tabs on the held
 * activity, then marks tab four by recoloring its title and showing its underline. Last, it
 * replaces the shared content view's text with a fixed five-paragraph text. It reads the
 * activity's binding on every click, so it must only fire after BindingActivity.onCreate has
 * assigned the binding, or getBinding throws.
 */
package app.knowledge;

import android.graphics.Color;
import android.view.View;

import app.util.AppUtils;
import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class DataManagementClickListener implements View.OnClickListener {
    /**
     * Activity whose binding holds the tab titles, the underlines and the shared tvContent view;
     * it is set once, in the constructor.
     */
    public final DianyinKnowledgeActivity activity;

    public DataManagementClickListener(DianyinKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The reset runs before the highlight below, so whatever resetTabs changes cannot
        // overwrite tab four's color or underline.
        activity.resetTabs();
        // The selected-title color #A571FF is the same one the other tab listeners apply to their
        // own titles.
        activity.getBinding().tvTitle4.setTextColor(Color.parseColor("#A571FF"));
        View viewLine4 = activity.getBinding().viewLine4;
        // Shows only the underline beneath tab four, using AppUtils.show.
        AppUtils.show(viewLine4);
        // There are five fixed paragraphs, and each is followed by a newline, so the text ends
        // with a line break. The builder is local and is rebuilt on every click.
        StringBuilder builder = new StringBuilder()
                .append("\u4ee5\u4e0b\u662f\u4e00\u4e9b\u624b\u673a\u6d41\u91cf\u7ba1\u7406\u7684\u65b9\u6cd5:")
                .append("\n")
                .append("\u901a\u8fc7\u624b\u673a\u8bbe\u7f6e\u8fdb\u884c\u6d41\u91cf\u7ba1\u7406:\u6253\u5f00\u624b\u673a\u7684\u8bbe\u7f6e\uff0c\u7136\u540e\u70b9\u5f00\u79fb\u52a8\u7f51\u7edc\u3002\u91cc\u9762\u518d\u70b9\u6d41\u91cf\u7ba1\u7406\u3002\u8fdb\u5230\u6d41\u91cf\u7ba1\u7406\u91cc\u9762\uff0c\u5c31\u70b9\u5e94\u7528\u8054\u7f51\u3002\u8fdb\u5165\u5230\u5e94\u7528\u8054\u7f51\u4e4b\u540e\uff0c\u8fd9\u91cc\u9762\u5c31\u53ef\u4ee5\u8bbe\u5b9a\u4e00\u4e0b\u4e00\u4e9b\u6d41\u91cf\u7684\u7ba1\u7406\u3002\u5728\u79fb\u52a8\u6570\u5b57\u8fd9\u4e00\u5217\u4e0b\u6765\u7684\u6846\u6846\u91cc\u9762\uff0c\u6253\u52fe\u5c31\u662f\u5bf9\u5e94\u54ea\u4e00\u4e2a\u8f6f\u4ef6\u53ef\u4ee5\u4f7f\u7528\u6d41\u91cf\u3002")
                .append("\n")
                .append("\u5229\u7528\u7b2c\u4e09\u65b9\u5e94\u7528\u8fdb\u884c\u6d41\u91cf\u7ba1\u7406:\u4e0d\u4ec5\u53ef\u4ee5\u67e5\u770b\u548c\u7ba1\u7406\u6d41\u91cf\u4f7f\u7528\u60c5\u51b5\uff0c\u8fd8\u53ef\u4ee5\u8bbe\u7f6e\u5e94\u7528\u8054\u7f51\u6743\u9650\u7b49\u3002\u5728\u6d41\u91cf\u7ba1\u7406\u754c\u9762\u7684\u672c\u6708\u6570\u636e\u6d41\u91cf\u6392\u884c\u4e2d\uff0c\u53ef\u67e5\u770b\u5404\u5e94\u7528\u4f7f\u7528\u6d41\u91cf\u7684\u6392\u884c\u60c5\u51b5\u3002\u70b9\u51fb\u9ad8\u8017\u6d41\u91cf\u5e94\u7528\uff0c\u53ef\u4ee5\u9650\u5236\u5176\u4f7f\u7528\u79fb\u52a8\u6570\u636e\uff0c\u6f2b\u6e38\u6570\u636e\uff0c\u5728\u540e\u53f0\u8054\u7f51\u7b49\u3002")
                .append("\n")
                .append("\u5173\u95ed\u4e0d\u5fc5\u8981\u7684\u5e94\u7528\u7a0b\u5e8f\u548c\u670d\u52a1:\u4f8b\u5982\uff0c\u5173\u95ed\u81ea\u52a8\u66f4\u65b0\u3001\u4f4d\u7f6e\u670d\u52a1\u3001\u540e\u53f0\u6570\u636e\u7b49\uff0c\u90fd\u53ef\u4ee5\u6709\u6548\u5730\u51cf\u5c11\u6d41\u91cf\u7684\u6d88\u8017\u3002")
                .append("\n")
                .append("\u4e0b\u8f7d\u9700\u8981\u7684\u5185\u5bb9\u65f6\u8fde\u63a5\u5230Wi-Fi:\u5982\u679c\u7528\u6237\u9700\u8981\u4e0b\u8f7d\u97f3\u4e50\u3001\u89c6\u9891\u6216\u5176\u4ed6\u5927\u578b\u6587\u4ef6\uff0c\u6700\u597d\u5728\u8fde\u63a5\u5230Wi-Fi\u65f6\u8fdb\u884c\u4e0b\u8f7d\uff0c\u4ee5\u907f\u514d\u4f7f\u7528\u79fb\u52a8\u6570\u636e\u7f51\u7edc\u3002")
                .append("\n");
        // Overwrites whatever text the previously selected tab left in the single content view
        // shared by all tabs.
        activity.getBinding().tvContent.setText(builder);
    }
}
