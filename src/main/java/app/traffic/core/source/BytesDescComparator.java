package app.traffic.core.source;

import app.traffic.core.appinfo.AppTrafficInfo;

import java.util.Comparator;

@e.c_2
public final class BytesDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Arguments are passed second-then-first. Elements that are not AppTrafficInfo throw
        // ClassCastException.
        return d.g.a.a.a.p(((AppTrafficInfo) second).bytes, ((AppTrafficInfo) first).bytes);
    }
}
