package app.traffic.core;

import app.traffic.core.source.NetStatsTrafficSource;
import app.traffic.core.source.TrafficStatsSource;

//根据开关切换流量统计的数据源
public final class NetSpeedSwitch implements androidx.activity.result.ActivityResultCallback<Boolean> {
    public static final NetSpeedSwitch INSTANCE = new NetSpeedSwitch();

    @Override
    public final void onActivityResult(Boolean value) {
        // True selects NetStatsTrafficSource and false selects TrafficStatsSource; either way it
        // replaces the source that TrafficCounter uses.
//切换数据源的实现类
        TrafficCounter.strategy = value ? new NetStatsTrafficSource() : new TrafficStatsSource();
    }
}
