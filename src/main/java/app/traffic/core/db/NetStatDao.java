/*
 * Inserts net_stat rows and queries them by time range and type.
 */
package app.traffic.core.db;

import java.util.List;

//一个数据交互接口文件
public interface NetStatDao {
    void insert(NetStat netStat);

    List<NetStat> query(long start, long end, int type);
}
