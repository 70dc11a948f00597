package app.traffic.core;

import app.traffic.core.source.NetStatsTrafficSource;
import app.traffic.core.source.TrafficStatsSource;

import e.o.b.g_2;

//根据开关切换流量统计的数据源
public final class NetSpeedSwitch implements c.a.e.b_2 {
    public static final NetSpeedSwitch INSTANCE = new NetSpeedSwitch();

    @Override
    public final void a(Object value) {
        // True selects NetStatsTrafficSource and false selects TrafficStatsSource; either way it
        // replaces the source that TrafficCounter uses.
        Boolean bool = (Boolean) value;
        TrafficCounter counter = TrafficCounter.INSTANCE;

        g_2.d(bool, "it");
//切换数据源的实现类
        TrafficCounter.source = bool.booleanValue() ? new NetStatsTrafficSource() : new TrafficStatsSource();
    }
}
