/*
 * A footer that can also show that no more data remains.
 */
package ui.refresh.api;

public interface NoMoreDataFooter extends RefreshFooter {

    /**
     * @return whether the footer shows the no-more-data state
     */
    boolean updateNoMoreData(boolean noMoreData);
}
