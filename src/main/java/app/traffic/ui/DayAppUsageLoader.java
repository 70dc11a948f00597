package app.traffic.ui;

import android.app.Application;

import app.traffic.core.TrafficCounter;
import app.traffic.core.appinfo.AppTrafficInfo;
import app.util.AppUtils;

import b.a.y;

import c.n.q;

import e.j;
import e.m.j.a.h_2;
import e.o.a.p;
import e.o.b.g_2;

import java.util.Calendar;
import java.util.List;

/**
 * Loads today's per-app traffic and posts it to appUsage and usageResult. TRUE in the pair marks a
 * day result; MonthAppUsageLoader posts FALSE.
 */
@e.c_2
@e.m.j.a.e_2(c = "com.draromex.essenti.util.TrafficViewModel$getCurrentDayAppUsageTraffic$1", f = "TrafficViewModel.kt", l = {}, m = "invokeSuspend")
public final class DayAppUsageLoader extends h_2 implements p {
    public final TrafficViewModel viewModel;


    @Override
    public final Object j(Object obj, Object obj2) {
        y scope = (y) obj;
        e.m.d_2 continuation = (e.m.d_2) obj2;
        j unit = j.a;
        TrafficViewModel viewModel = this.viewModel;
        if (continuation != null) {
            continuation.d();
        }
        d.g.a.a.a.k0(unit);
        Calendar instance = Calendar.getInstance();
        TrafficCounter counter = TrafficCounter.INSTANCE;

        Application application = viewModel.c;
        g_2.d(application, "getApplication()");
        g_2.d(instance, "calendar");
        long startOfDay = AppUtils.getStartOfDay(instance);
        //一天结束时间戳
        long endOfDay = AppUtils.getEndOfDay(instance);
        List<AppTrafficInfo> info = counter.getAppTraffic(application, startOfDay, endOfDay);
        q<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        appUsage.i(info);
        q<e.e_2<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        // TRUE tells observers of usageResult that this list covers the current day.
        e.e_2<Boolean, List<AppTrafficInfo>> result = new e.e_2<>(Boolean.TRUE, info);
        usageResult.i(result);

        return unit;
    }

    @Override
    public final Object h(Object obj) {
        d.g.a.a.a.k0(obj);
        Calendar instance = Calendar.getInstance();
        TrafficCounter counter = TrafficCounter.INSTANCE;

        Application application = viewModel.c;
        g_2.d(application, "getApplication()");
        g_2.d(instance, "calendar");
        long startOfDay = AppUtils.getStartOfDay(instance);
        //一天结束时间戳
        long endOfDay = AppUtils.getEndOfDay(instance);
        List<AppTrafficInfo> info = counter.getAppTraffic(application, startOfDay, endOfDay);
        q<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        appUsage.i(info);
        q<e.e_2<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        e.e_2<Boolean, List<AppTrafficInfo>> result = new e.e_2<>(Boolean.TRUE, info);
        usageResult.i(result);

        return j.a;
    }

    public DayAppUsageLoader(TrafficViewModel trafficViewModel, e.m.d_2<? super DayAppUsageLoader> continuation) {
        super(2, (e.m.d_2) continuation);
        this.viewModel = trafficViewModel;
    }

    @Override
    public final e.m.d_2<j> a(Object obj, e.m.d_2<?> continuation) {
        // Each call builds a fresh loader bound to the same view model.
        return (e.m.d_2<j>) (e.m.d_2) new DayAppUsageLoader(viewModel, (e.m.d_2) continuation);

    }
}
