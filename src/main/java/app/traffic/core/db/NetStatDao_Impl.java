package app.traffic.core.db;

import android.database.Cursor;

import app.util.AppUtils;

import c.r.e_2;
import c.r.j;
import c.r.l;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class NetStatDao_Impl implements NetStatDao {
    public final j db;
    public final e_2<NetStat> __insertionAdapterOfNetStat;

    public NetStatDao_Impl(j __db) {
        this.db = __db;
        this.__insertionAdapterOfNetStat = new e_2<NetStat>(__db) {};
    }

    @Override
    public void insert(final NetStat stat) {
        db.b();
        db.a();
        db.i();
        // db.j() in the finally block runs even when the insert throws, so it always follows
        // db.i().
        try {
            __insertionAdapterOfNetStat.c(stat);
            db.c_4.k0().G();
        } finally {
            db.j();
        }
    }

    @Override
    public List<NetStat> query(long start, long end, int type) {
        // Placeholders in order: start, end, type. Rows stamped exactly at start or end are
        // included.
        final String _sql = "SELECT * FROM net_stat WHERE timestamp >= ? and timestamp <= ? AND type == ?";
        // 优先从查询对象池中复用一个参数个数足够的查询对象
        final TreeMap<Integer, l> _pool = l.m;
        l _statement;
        acquire:
        {
            synchronized (_pool) {
                // Takes the smallest pooled statement with at least 3 slots, which is enough for
                // the three placeholders.
                Map.Entry<Integer, l> _entry = _pool.ceilingEntry(3);
                if (_entry != null) {
                    // Removed from the pool while in use, so another query cannot share it.
                    _pool.remove(_entry.getKey());
                    _statement = _entry.getValue();
                    _statement.e = _sql;
                    _statement.l = 3;
                    break acquire;
                }
            }
            _statement = new l(3);
            _statement.e = _sql;
            _statement.l = 3;
        }
        // Argument indexes are 1-based and must follow the placeholder order.
        int _argIndex = 1;
        _statement.z(_argIndex, start);
        _argIndex = 2;
        _statement.z(_argIndex, end);
        _argIndex = 3;
        _statement.z(_argIndex, type);
        db.b();
        final Cursor _cursor = db.l(_statement, null);
        try {
            final int _cursorIndexOfId = AppUtils.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTimestamp = AppUtils.getColumnIndexOrThrow(_cursor, "timestamp");
            final int _cursorIndexOfBytes = AppUtils.getColumnIndexOrThrow(_cursor, "bytes");
            final int _cursorIndexOfType = AppUtils.getColumnIndexOrThrow(_cursor, "type");
            // Sized to the row count so the list does not grow while reading.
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
            _cursor.close();
            // Runs after the cursor closes, on both the normal path and the exception path.
            _statement.j();
        }
    }
}
