/*
 * Coroutine body that loads per-app traffic for the current calendar month and publishes it on the
 * view model. invokeSuspend builds month bounds from a fresh Calendar and queries TrafficCounter.
 * It then posts the list to appUsage and a pair of FALSE and the list to usageResult. invoke and
 * create each build a new loader for the same view model.
 */
package app.traffic.ui;

import android.app.Application;

import app.traffic.core.TrafficCounter;
import app.traffic.core.appinfo.AppTrafficInfo;

import androidx.lifecycle.MutableLiveData;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

//异步获取当月各应用的流量
@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.draromex.essenti.util.TrafficViewModel$getCurrentMonthAppUsageTraffic$1", f = "TrafficViewModel.kt", l = {}, m = "invokeSuspend")
public final class MonthAppUsageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TrafficViewModel viewModel;

    public MonthAppUsageLoader(TrafficViewModel trafficViewModel, Continuation<? super MonthAppUsageLoader> continuation) {
        // 2 is the arity, matching Function2.
        super(2, (Continuation) continuation);
        this.viewModel = trafficViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        MonthAppUsageLoader monthAppUsageLoader = new MonthAppUsageLoader(viewModel, (Continuation) continuation);
        return (Continuation<Unit>) (Continuation) monthAppUsageLoader;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        // Unlike DayAppUsageLoader, this delegates to a fresh loader's invokeSuspend, so the month logic
        // exists in one place.
        MonthAppUsageLoader loader = new MonthAppUsageLoader(viewModel, continuation);
        Unit unit = Unit.INSTANCE;
        // The whole load runs synchronously on the calling thread; the value invokeSuspend returns
        // is dropped and Unit is returned instead.
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // This throws only if outcome is a failure result; invoke passes Unit, which never is one.
        ResultKt.throwOnFailure(outcome);
        Calendar calendar = Calendar.getInstance();
        TrafficCounter counter = TrafficCounter.INSTANCE;
        Application application = viewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        // 当月第一天 00:00:00
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        Calendar startCalendar = Calendar.getInstance();
        // Both calendars copy the same instant, so start and end fall in the same month.
        startCalendar.setTimeInMillis(calendar.getTimeInMillis());
        // Hours, minutes, seconds and milliseconds are set to zero, so no traffic at the very start
        // of the month is left out.
        startCalendar.set(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        // The day moves to 1 only after the time is cleared, so day 15 at 14:30 becomes day 1 at
        // 00:00:00.000 of that month.
        startCalendar.set(Calendar.DAY_OF_MONTH, startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        long start = startCalendar.getTimeInMillis();
        // 当月最后一天 23:59:59
        Intrinsics.checkNotNullParameter(calendar, "calendar");
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(calendar.getTimeInMillis());
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // Milliseconds are not reset, so end keeps the millisecond copied from calendar. Day 15 of
        // a 30-day month becomes day 30 at 23:59:59 plus that millisecond, and a 31-day month ends
        // on day 31.
        endCalendar.set(Calendar.DAY_OF_MONTH, endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        long end = endCalendar.getTimeInMillis();
        List list = counter.queryAppUsage(application, start, end);
        MutableLiveData<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        appUsage.postValue(list);
        MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        // FALSE tells usageResult observers that this list covers the month, unlike the day
        // loader's TRUE; appUsage is posted first.
        kotlin.Pair<Boolean, List<AppTrafficInfo>> result = new kotlin.Pair<>(Boolean.FALSE, list);
        usageResult.postValue(result);
       return Unit.INSTANCE;
    }
}
