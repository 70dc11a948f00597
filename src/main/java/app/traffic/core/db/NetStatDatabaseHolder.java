/*
 * Lazily creates one Room database named net_stat for the process and then reuses it.
 */
package app.traffic.core.db;

import android.content.Context;

import androidx.room.Room;

import com.draromex.essenti.netstat.database.NetStatDatabase;

import kotlin.jvm.internal.Intrinsics;

//封装数据持久化
public final class NetStatDatabaseHolder {
    public static NetStatDatabase database;

    public static final NetStatDatabaseHolder INSTANCE = new NetStatDatabaseHolder();


    /**
     * Synchronized so that two first callers cannot both see null and build two instances; later
     * calls return the cached database and ignore their context.
     */
    public final synchronized NetStatDatabase getDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
// 检查数据库是否为null，如果是则创建新的数据库实例
        if (database == null) {
            database = Room.databaseBuilder(context, NetStatDatabase.class, "net_stat").build();
        }
        return database; // 返回数据库实例
    }

}
