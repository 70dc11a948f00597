/*
 * Gives the knowledge screen typed references to its views, so the activity never looks them up
 * itself. inflate builds the tree once and finds each view by id, and the constructor only stores
 * what it is given. getRoot returns the view that becomes the screen's content.
 * DianyinKnowledgeActivity switches tabs through the title, underline and content fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.draromex.essenti.R;

/**
 * View binding of activity_dianyin_knowledge: four tabs, each a title over an underline, the shared
 * content text and the close control.
 */
public final class ActivityDianyinKnowledgeBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value getRoot returns, so the screen's content view is
     * this LinearLayout.
     */
    public final LinearLayout rootView;
    public final ImageView ivClose;
    public final LinearLayout llTab1;
    public final LinearLayout llTab2;
    public final LinearLayout llTab3;
    public final LinearLayout llTab4;
    public final TextView tvTitle1;
    public final TextView tvTitle2;
    public final TextView tvTitle3;
    public final TextView tvTitle4;
    public final View viewLine1;
    public final View viewLine2;
    public final View viewLine3;
    public final View viewLine4;
    public final TextView tvContent;

    public ActivityDianyinKnowledgeBinding(LinearLayout rootView, ImageView ivClose, LinearLayout llTab1,
            LinearLayout llTab2, LinearLayout llTab3, LinearLayout llTab4, TextView tvTitle1, TextView tvTitle2,
            TextView tvTitle3, TextView tvTitle4, View viewLine1, View viewLine2, View viewLine3, View viewLine4,
            TextView tvContent) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.llTab1 = llTab1;
        this.llTab2 = llTab2;
        this.llTab3 = llTab3;
        this.llTab4 = llTab4;
        this.tvTitle1 = tvTitle1;
        this.tvTitle2 = tvTitle2;
        this.tvTitle3 = tvTitle3;
        this.tvTitle4 = tvTitle4;
        this.viewLine1 = viewLine1;
        this.viewLine2 = viewLine2;
        this.viewLine3 = viewLine3;
        this.viewLine4 = viewLine4;
        this.tvContent = tvContent;
    }

    public static ActivityDianyinKnowledgeBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToParent false, so the tree stays unattached until
        // getRoot is placed in a parent.
        View root = inflater.inflate(R.layout.activity_dianyin_knowledge, null, false);
        // The cast requires the layout's top element to be a LinearLayout, or a ClassCastException
        // is thrown. Each findViewById result is inferred to the matching constructor parameter's
        // type. An id missing from the layout leaves null in that field.
        return new ActivityDianyinKnowledgeBinding((LinearLayout) root, root.findViewById(R.id.iv_close),
                root.findViewById(R.id.ll_tab1), root.findViewById(R.id.ll_tab2), root.findViewById(R.id.ll_tab3),
                root.findViewById(R.id.ll_tab4), root.findViewById(R.id.tv_title1), root.findViewById(R.id.tv_title2),
                root.findViewById(R.id.tv_title3), root.findViewById(R.id.tv_title4), root.findViewById(R.id.view_line1),
                root.findViewById(R.id.view_line2), root.findViewById(R.id.view_line3), root.findViewById(R.id.view_line4),
                root.findViewById(R.id.tv_content));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
