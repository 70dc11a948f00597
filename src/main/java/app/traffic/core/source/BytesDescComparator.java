/*
 * Orders AppTrafficInfo items by bytes, largest first; any other element type throws
 * ClassCastException.
 */
package app.traffic.core.source;

import app.traffic.core.appinfo.AppTrafficInfo;

import java.util.Comparator;

public final class BytesDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Long.compare(((AppTrafficInfo) second).bytes, ((AppTrafficInfo) first).bytes);
    }
}
