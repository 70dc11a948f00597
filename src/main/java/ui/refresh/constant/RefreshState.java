/*
 * States of the refresh layout; the header text follows some of them.
 */
package ui.refresh.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    Loading,
    LoadFinish
}
