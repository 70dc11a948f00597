/*
 * Immutable row of the net_stat table with a row id, a timestamp, a byte amount and a type code;
 * TrafficStatsSource writes type 2 for mobile deltas and type 1 for the rest, stamped with
 * System.currentTimeMillis. Equality and hash use all four fields, id included.
 */
package app.traffic.core.db;

public final class NetStat {
    public final long bytes;
    public final long id;
    public final long timestamp;
    public final int type;

    // mask 第1位为1时 id 取默认值 0
    public NetStat(long id, long timestamp, long bytes, int type, int mask) {
        // With mask 1 the id passed in is dropped: new NetStat(99, t, b, 2, 1) stores id 0, which
        // the insert turns into a fresh SQLite id, while mask 0 keeps 99.
        id = (mask & 1) != 0 ? 0L : id;
        this.id = id;
        this.timestamp = timestamp;
        this.bytes = bytes;
        this.type = type;
    }

    public NetStat(long id, long timestamp, long bytes, int type) {
        this.id = id;
        this.timestamp = timestamp;
        this.bytes = bytes;
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NetStat)) {
            return false;
        }
        NetStat netStat = (NetStat) obj;
        return this.id == netStat.id && this.timestamp == netStat.timestamp && this.bytes == netStat.bytes && this.type == netStat.type;
    }

    public int hashCode() {
        return ((((((Long.hashCode(this.id) * 31) + Long.hashCode(this.timestamp)) * 31) + Long.hashCode(this.bytes)) * 31) + Integer.hashCode(this.type));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("NetStat(id=");
        sb.append(this.id);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", bytes=");
        sb.append(this.bytes);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(')');
        return sb.toString();
    }
}
