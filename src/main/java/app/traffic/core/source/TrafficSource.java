/*
 * Contract for a traffic provider: a byte total and a per-app breakdown for a time window.
 */
package app.traffic.core.source;

import android.content.Context;

import app.traffic.core.appinfo.AppTrafficInfo;

import java.util.List;

public interface TrafficSource{

    public abstract long getTotalBytes(Context context, long startTime, long endTime);

    public abstract List<AppTrafficInfo> getAppTraffic(Context context, long startTime, long endTime);
}
