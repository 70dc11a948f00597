/*
 * Click handler for the second tab of the knowledge screen. It resets the tabs on the held
 * activity, then highlights tab two's title and underline. It then writes a fixed six-paragraph
 * text into the content view that all tabs share. The binding is read on each click through
 * getBinding, which throws if onCreate has not yet assigned it.
 */
package app.knowledge;

import android.graphics.Color;
import android.view.View;

import app.util.AppUtils;
import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class DataSavingTipsClickListener implements View.OnClickListener {
    /**
     * Activity whose binding supplies tvTitle2, viewLine2 and tvContent; it is set once, in the
     * constructor.
     */
    public final DianyinKnowledgeActivity activity;

    public DataSavingTipsClickListener(DianyinKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Runs before the highlight so that the reset cannot clear tab two's selected state.
        activity.resetTabs();
        // Uses the same selected-title color as the other tab listeners.
        activity.getBinding().tvTitle2.setTextColor(Color.parseColor("#A571FF"));
        View viewLine2 = activity.getBinding().viewLine2;
        // Shows tab two's underline through AppUtils.show.
        AppUtils.show(viewLine2);
        // Six fixed paragraphs, each followed by a newline, so the text ends with a line break.
        // The builder is rebuilt on every click.
        StringBuilder builder = new StringBuilder()
                .append("\u4e3a\u4e86\u8282\u7701\u624b\u673a\u6d41\u91cf\uff0c\u7528\u6237\u53ef\u4ee5\u91c7\u53d6\u4ee5\u4e0b\u63aa\u65bd:")
                .append("\n")
                .append("\u4f7f\u7528Wi-Fi:\u5c3d\u91cf\u5728\u6709Wi-Fi\u7684\u5730\u65b9\u4f7f\u7528\u624b\u673a\u4e0a\u7f51\uff0c\u8fd9\u6837\u53ef\u4ee5\u5927\u5927\u51cf\u5c11\u6d41\u91cf\u7684\u6d88\u8017\u3002")
                .append("\n")
                .append("\u5173\u95ed\u81ea\u52a8\u66f4\u65b0:\u8bb8\u591a\u5e94\u7528\u7a0b\u5e8f\u4f1a\u81ea\u52a8\u66f4\u65b0\uff0c\u8fd9\u4f1a\u5bfc\u81f4\u5927\u91cf\u7684\u6d41\u91cf\u6d88\u8017\u3002\u7528\u6237\u53ef\u4ee5\u5728\u8bbe\u7f6e\u4e2d\u5173\u95ed\u81ea\u52a8\u66f4\u65b0\u529f\u80fd\uff0c\u6539\u4e3a\u624b\u52a8\u66f4\u65b0\u3002")
                .append("\n")
                .append("\u9650\u5236\u540e\u53f0\u6570\u636e:\u4e00\u4e9b\u5e94\u7528\u7a0b\u5e8f\u4f1a\u5728\u540e\u53f0\u8fd0\u884c\u5e76\u6d88\u8017\u6d41\u91cf\u3002\u7528\u6237\u53ef\u4ee5\u5728\u8bbe\u7f6e\u4e2d\u9650\u5236\u8fd9\u4e9b\u5e94\u7528\u7a0b\u5e8f\u7684\u540e\u53f0\u6570\u636e\u4f7f\u7528\uff0c\u4ee5\u51cf\u5c11\u6d41\u91cf\u6d88\u8017\u3002")
                .append("\n")
                .append("\u4f7f\u7528\u6570\u636e\u538b\u7f29\u6d4f\u89c8\u5668:\u4e00\u4e9b\u6d4f\u89c8\u5668\u63d0\u4f9b\u6570\u636e\u538b\u7f29\u529f\u80fd\uff0c\u53ef\u4ee5\u538b\u7f29\u7f51\u9875\u4e0a\u7684\u6570\u636e\uff0c\u4ece\u800c\u51cf\u5c11\u6d41\u91cf\u7684\u6d88\u8017\u3002")
                .append("\n")
                .append("\u76d1\u63a7\u6d41\u91cf\u4f7f\u7528\u60c5\u51b5:\u8bb8\u591a\u624b\u673a\u64cd\u4f5c\u7cfb\u7edf\u90fd\u63d0\u4f9b\u4e86\u6d41\u91cf\u76d1\u63a7\u529f\u80fd\uff0c\u7528\u6237\u53ef\u4ee5\u67e5\u770b\u54ea\u4e9b\u5e94\u7528\u7a0b\u5e8f\u548c\u7f51\u7ad9\u6d88\u8017\u4e86\u6700\u591a\u7684\u6d41\u91cf\uff0c\u5e76\u76f8\u5e94\u5730\u8fdb\u884c\u8c03\u6574\u3002")
                .append("\n");
        // Overwrites the text any other tab placed in the shared content view.
        activity.getBinding().tvContent.setText(builder);
    }
}
