/*
 * Immutable pair of received and sent byte counts; equality, hash and text all use both fields, so
 * instances with equal counts are interchangeable.
 */
package app.traffic.core;

//网速数据：接收与发送的字节数
public final class NetSpeed {
    public final long rxBytes;
    public final long txBytes;

    public NetSpeed(long rxBytes, long txBytes) {
        this.rxBytes = rxBytes;
        this.txBytes = txBytes;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof NetSpeed) {
                NetSpeed netSpeed = (NetSpeed) obj;
                if (this.rxBytes == netSpeed.rxBytes) {
                    if (this.txBytes == netSpeed.txBytes) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        long rx = this.rxBytes;
        // Each long is folded to an int by XOR of its high and low halves, then combined as
        // rx*31+tx, so rx=1 and tx=2 give a hash of 33.
        int hash = ((int) (rx ^ (rx >>> 32))) * 31;
        long tx = this.txBytes;
        return hash + ((int) (tx ^ (tx >>> 32)));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("NetSpeed(rx=");
        sb.append(this.rxBytes);
        sb.append(", tx=");
        sb.append(this.txBytes);
        sb.append(")");
        return sb.toString();
    }
}
