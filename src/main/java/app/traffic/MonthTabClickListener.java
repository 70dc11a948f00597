/*
 * Month tab handler for RankFragment: it clears day mode first, so the date text and the usage
 * reload that follow both switch to the monthly view.
 */
package app.traffic;

import android.view.View;

public final class MonthTabClickListener implements View.OnClickListener {
    public final RankFragment rankFragment;

    @Override
    public void onClick(View view) {
        rankFragment.isDayMode = false;
        rankFragment.updateDateText();
        rankFragment.loadUsageData();
    }

    public MonthTabClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
