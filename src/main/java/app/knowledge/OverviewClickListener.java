/*
 * Click handler for the overview tab. It first resets the tabs on the held activity, then calls
 * its showOverview method to display the overview content.
 */
package app.knowledge;

import android.view.View;

import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class OverviewClickListener implements View.OnClickListener {
    public final DianyinKnowledgeActivity activity;

    public OverviewClickListener(DianyinKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetTabs();
        activity.showOverview();
    }
}
