/*
 * Room data access for net_stat. Inserts go through a prepared insertion adapter inside a
 * transaction. Queries bind a time range and a type to a pooled statement and map each cursor row
 * to a NetStat. Both paths use the RoomDatabase passed to the constructor and refuse to run inside
 * a suspending transaction.
 */
package app.traffic.core.db;

import android.database.Cursor;

import app.util.AppUtils;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class NetStatDao_Impl implements NetStatDao {
    public final RoomDatabase db;
    public final EntityInsertionAdapter<NetStat> __insertionAdapterOfNetStat;

    public NetStatDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // The adapter owns the insert SQL and binds each NetStat field to its placeholder in
        // column order: id, timestamp, bytes, type.
        this.__insertionAdapterOfNetStat = new EntityInsertionAdapter<NetStat>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement with an exception, so
                // insert then leaves without marking the transaction successful.
                return "INSERT OR ABORT INTO `net_stat` (`id`,`timestamp`,`bytes`,`type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, NetStat value) {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next id.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.timestamp);
                stmt.bindLong(3, value.bytes);
                stmt.bindLong(4, value.type);
            }
        };
    }

    @Override
    public void insert(final NetStat stat) {
        db.assertNotSuspendingTransaction();
        // Room throws here on the main thread, so callers must insert from a background thread.
        db.assertNotMainThread();
        db.beginTransaction();
        // endTransaction in the finally block runs even when the insert throws, so it always follows
        // beginTransaction.
        try {
            __insertionAdapterOfNetStat.insert(stat);
            // This is reached only after the insert returns; if the insert throws, it is skipped
            // and endTransaction rolls the insert back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<NetStat> query(long start, long end, int type) {
        // Both bounds are inclusive, so a row stamped exactly at start or end is returned, and
        // only rows of the given type come back.
        final String _sql = "SELECT * FROM net_stat WHERE timestamp >= ? and timestamp <= ? AND type == ?";
        // 优先从查询对象池中复用一个参数个数足够的查询对象
        final RoomSQLiteQuery _statement;
        // Takes the smallest pooled statement with at least 3 slots, which is enough for
        // the three placeholders.
        // Removed from the pool while in use, so another query cannot share it.
        _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = db.query(_statement, null);
        try {
            final int _cursorIndexOfId = AppUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = AppUtils.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfBytes = AppUtils.getColumnIndexOrThrow(_cursor, "bytes");
            final int _cursorIndexOfType = AppUtils.getColumnIndexOrThrow(_cursor, "type");
            // The list is presized to the row count, so it does not grow while it fills.
            final List<NetStat> _result = new ArrayList<NetStat>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NetStat _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpTimestamp;
                _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                final long _tmpBytes;
                _tmpBytes = _cursor.getLong(_cursorIndexOfBytes);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item = new NetStat(_tmpId, _tmpTimestamp, _tmpBytes, _tmpType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block runs even when mapping throws; release returns the statement to
            // the shared pool, so it must not be used after this point.
            _cursor.close();
            _statement.release();
        }
    }
}
