package app.traffic.core.appinfo;

import e.o.b.g_2;

/**
 * Per-app traffic entry. All four fields take part in equality, so two entries for the same
 * package with different byte counts are not equal.
 */
@e.c_2
public final class AppTrafficInfo {
    public final long bytes;
    public final String icon;
    public final String name;
    public final String pkg;

    public AppTrafficInfo(String name, String pkg, String icon, long bytes) {
        g_2.e(name, "name");
        g_2.e(pkg, "pkg");
        g_2.e(icon, "icon");
        this.name = name;
        this.pkg = pkg;
        this.icon = icon;
        this.bytes = bytes;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AppTrafficInfo) {
                AppTrafficInfo appTrafficInfo = (AppTrafficInfo) obj;
                if (!g_2.a(this.name, appTrafficInfo.name) || !g_2.a(this.pkg, appTrafficInfo.pkg) || !g_2.a(this.icon, appTrafficInfo.icon) || this.bytes != appTrafficInfo.bytes) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Combines name, pkg, icon and then bytes with multiplier 31, in the same field order that
        // equals checks.
        int j = (this.icon.hashCode() + (this.pkg.hashCode() + this.name.hashCode() * 31) * 31) * 31;
        long j2 = this.bytes;
        return j + ((int) (j2 ^ (j2 >>> 32)));
    }

    public String toString() {
        StringBuilder sb = d.b.a.a.a.f("AppTrafficInfo(name=");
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
