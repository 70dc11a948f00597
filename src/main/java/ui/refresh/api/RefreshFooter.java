package ui.refresh.api;

/**
 * An optional footer: a child view of the refresh layout that implements this.
 */
public interface RefreshFooter {

    /**
     * @return how long (ms) to show the result before the footer closes
     */
    int onFinish(RefreshLayoutApi layout, boolean success);
}
