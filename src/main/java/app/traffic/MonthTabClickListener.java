package app.traffic;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the rank screen to the monthly view.
 */
public final class MonthTabClickListener implements View.OnClickListener {
    public final RankFragment rankFragment;

    @Override
    public void onClick(View view) {
        RankFragment rankFragment = this.rankFragment;
        int defaultIndex = RankFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(rankFragment, "this$0");
        // The flag must be set first, because updateDateText and loadUsageData both branch on it.
        rankFragment.isDayMode = false;
        rankFragment.updateDateText();
        rankFragment.loadUsageData();
    }

    public MonthTabClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
