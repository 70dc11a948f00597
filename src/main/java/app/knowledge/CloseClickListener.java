/*
 * Click handler that clears the tab state with resetTabs on the held knowledge activity, then
 * calls finish on it to close the screen.
 */
package app.knowledge;

import android.view.View;

import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class CloseClickListener implements View.OnClickListener {
    public final DianyinKnowledgeActivity activity;

    public CloseClickListener(DianyinKnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetTabs();
        activity.finish();
    }
}
