package app.traffic.ui;

import android.app.Application;

import app.traffic.core.TrafficCounter;
import app.traffic.core.appinfo.AppTrafficInfo;

import b.a.y;

import c.n.q;

import e.j;
import e.m.j.a.h_2;
import e.o.a.p;
import e.o.b.g_2;

import java.util.Calendar;
import java.util.List;

//异步获取当月各应用的流量
@e.c_2
@e.m.j.a.e_2(c = "com.draromex.essenti.util.TrafficViewModel$getCurrentMonthAppUsageTraffic$1", f = "TrafficViewModel.kt", l = {}, m = "invokeSuspend")
public final class MonthAppUsageLoader extends h_2 implements p {
    public final TrafficViewModel viewModel;

    public MonthAppUsageLoader(TrafficViewModel trafficViewModel, e.m.d_2<? super MonthAppUsageLoader> continuation) {
        super(2, (e.m.d_2) continuation);
        this.viewModel = trafficViewModel;
    }

    @Override
    public final e.m.d_2<j> a(Object obj, e.m.d_2<?> continuation) {
        MonthAppUsageLoader monthAppUsageLoader = new MonthAppUsageLoader(viewModel, (e.m.d_2) continuation);
        return (e.m.d_2<j>) (e.m.d_2) monthAppUsageLoader;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        y scope = (y) obj;
        e.m.d_2 continuation = (e.m.d_2) obj2;
        // Unlike DayAppUsageLoader, this delegates to a fresh loader's h, so the month logic
        // exists in one place.
        MonthAppUsageLoader loader = new MonthAppUsageLoader(viewModel, continuation);
        j unit = j.a;
        loader.h(unit);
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
        // 当月第一天 00:00:00
        g_2.e(instance, "calendar");
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(instance.getTimeInMillis());
        // Hours, minutes and seconds are set to zero, but milliseconds are not. Start keeps the
        // current millisecond, for example 00:00:00.347.
        startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        // The day is set after the time, so start is the 1st of the current month at midnight.
        startCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        long start = startCalendar.getTimeInMillis();
        // 当月最后一天 23:59:59
        g_2.e(instance, "calendar");
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(instance.getTimeInMillis());
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // getActualMaximum gives the month's real length, for example 29 for February in a leap
        // year or 30 for April.
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        long end = endCalendar.getTimeInMillis();
        List list = counter.getAppTraffic(application, start, end);
        q<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        appUsage.i(list);
        q<e.e_2<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        // FALSE marks this list as the month result.
        e.e_2<Boolean, List<AppTrafficInfo>> result = new e.e_2<>(Boolean.FALSE, list);
        usageResult.i(result);
       return j.a;
    }
}
