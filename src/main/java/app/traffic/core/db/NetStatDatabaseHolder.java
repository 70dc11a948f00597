package app.traffic.core.db;

import android.content.Context;

import c.r.j;

import com.draromex.essenti.netstat.database.NetStatDatabase;

import e.o.b.g_2;

//封装数据持久化
@e.c_2
public final class NetStatDatabaseHolder {
    public static NetStatDatabase database;

    public static final NetStatDatabaseHolder INSTANCE = new NetStatDatabaseHolder();


    /**
     * Synchronized so concurrent first calls build only one instance. Later calls return the
     * cached database and do not use their context.
     */
    public final synchronized NetStatDatabase getDatabase(Context context) {
        g_2.e(context, "context");
// 检查数据库是否为null，如果是则创建新的数据库实例
        if (database == null) {
            database = (NetStatDatabase) new j.a<>(context, NetStatDatabase.class, "net_stat").a();
        }
        return database; // 返回数据库实例
    }

}
