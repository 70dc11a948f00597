/*
 * Handed to refresh listeners so they can end the refresh.
 */
package ui.refresh.api;

public interface RefreshLayoutApi {

    void finishRefresh();
}
