/*
 * Called by the layout when a release starts refreshing; it ends with finishRefresh.
 */
package ui.refresh.listener;

import ui.refresh.api.RefreshLayoutApi;

public interface OnRefreshListener {

    void onRefresh(RefreshLayoutApi refreshLayout);
}
