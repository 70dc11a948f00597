/*
 * Day tab handler for RankFragment: it sets day mode first, so the date text and the usage reload
 * that follow both read the new mode.
 */
package app.traffic;

import android.view.View;

public final class DayTabClickListener implements View.OnClickListener {
    public final RankFragment rankFragment;

    @Override
    public void onClick(View view) {
        rankFragment.isDayMode = true;
        rankFragment.updateDateText();
        rankFragment.loadUsageData();
    }

    public DayTabClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
