/*
 * Immutable per-app traffic record with a display name, a package name, an icon string and a byte
 * count; AppTrafficAdapter shows it as a list row and BytesDescComparator orders it. The
 * constructor rejects null strings, and equality, hash and text use all four fields.
 */
package app.traffic.core.appinfo;

import kotlin.jvm.internal.Intrinsics;

public final class AppTrafficInfo {
    public final long bytes;
    public final String icon;
    public final String name;
    public final String pkg;

    public AppTrafficInfo(String name, String pkg, String icon, long bytes) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.name = name;
        this.pkg = pkg;
        this.icon = icon;
        this.bytes = bytes;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppTrafficInfo) {
                AppTrafficInfo appTrafficInfo = (AppTrafficInfo) obj;
                // Records that differ only in bytes are unequal, so one app measured over two
                // periods gives two distinct values.
                if (!Intrinsics.areEqual(this.name, appTrafficInfo.name) || !Intrinsics.areEqual(this.pkg, appTrafficInfo.pkg) || !Intrinsics.areEqual(this.icon, appTrafficInfo.icon) || this.bytes != appTrafficInfo.bytes) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The fields are folded in the order name, pkg, icon with a factor of 31 at each step,
        // then bytes is added after being folded from 64 to 32 bits by XOR of its halves.
        int hash = (this.icon.hashCode() + (this.pkg.hashCode() + this.name.hashCode() * 31) * 31) * 31;
        long bytes = this.bytes;
        return hash + ((int) (bytes ^ (bytes >>> 32)));
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("AppTrafficInfo(name=");
        sb.append(this.name);
        sb.append(", pkg=");
        sb.append(this.pkg);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", bytes=");
        sb.append(this.bytes);
        sb.append(")");
        return sb.toString();
    }
}
