package app.traffic;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the rank screen to the daily view.
 */
public final class DayTabClickListener implements View.OnClickListener {
    public final RankFragment rankFragment;

    @Override
    public void onClick(View view) {
        RankFragment rankFragment = this.rankFragment;
        int defaultIndex = RankFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(rankFragment, "this$0");
        // The flag must be set first, because updateDateText and loadUsageData both branch on it.
        rankFragment.isDayMode = true;
        rankFragment.updateDateText();
        rankFragment.loadUsageData();
    }

    public DayTabClickListener(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }
}
