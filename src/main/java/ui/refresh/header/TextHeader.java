/*
 * A centred TextView used as the refresh header. onStateChanged sets its text for the three pull
 * and refresh states, and onFinish shows success or failure and returns 300 ms as the time to keep
 * it showing.
 */
package ui.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.draromex.essenti.R;

import ui.refresh.api.RefreshLayoutApi;
import ui.refresh.constant.RefreshState;

/**
 * The refresh header: one line of text telling the state.
 */
public class TextHeader extends TextView {

    public TextHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.refresh_pull_down);
    }

    /**
     * Any other state, such as None or Loading, leaves the current text, so a finish or failure
     * message stays until the next pull changes it.
     */
    public void onStateChanged(RefreshState state) {
        if (state == RefreshState.PullDownToRefresh) {
            setText(R.string.refresh_pull_down);
        } else if (state == RefreshState.ReleaseToRefresh) {
            setText(R.string.refresh_release);
        } else if (state == RefreshState.Refreshing) {
            setText(R.string.refresh_refreshing);
        }
    }

    /**
     * @return how long (ms) to show the result before the header closes
     */
    public int onFinish(RefreshLayoutApi layout, boolean success) {
        // The hold time is 300 ms whatever the outcome.
        setText(success ? R.string.refresh_finish : R.string.refresh_failed);
        return 300;
    }
}
