/*
 * Adapter base that holds the row items and reports how many there are.
 */
package app.traffic.ui;

import androidx.recyclerview.widget.RecyclerView;

import app.traffic.core.appinfo.AppTrafficInfo;

import java.util.ArrayList;

public abstract class AppTrafficAdapterBase
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Subclasses fill and read this list, and the item count always equals its size.
     */
    public final ArrayList<AppTrafficInfo> data = new ArrayList<AppTrafficInfo>();

    @Override
    public int getItemCount() {
        return this.data.size();
    }
}
