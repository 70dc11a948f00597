/*
 * Coroutine body that loads per-app traffic for the current day and publishes it on the view
 * model. It takes day bounds from AppUtils for a fresh Calendar and asks TrafficCounter for usage
 * in that range. It then posts the list to appUsage and a pair of TRUE and the list to
 * usageResult. invoke and invokeSuspend each do this work directly.
 */
package app.traffic.ui;

import android.app.Application;

import app.traffic.core.TrafficCounter;
import app.traffic.core.appinfo.AppTrafficInfo;
import app.util.AppUtils;

import androidx.lifecycle.MutableLiveData;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.draromex.essenti.util.TrafficViewModel$getCurrentDayAppUsageTraffic$1", f = "TrafficViewModel.kt", l = {}, m = "invokeSuspend")
public final class DayAppUsageLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    // The view model whose application each run reads and whose two LiveData fields it posts to.
    public final TrafficViewModel viewModel;


    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        Unit unit = Unit.INSTANCE;
        TrafficViewModel viewModel = this.viewModel;
        if (continuation != null) {
            // The context is read and then discarded; the work below does not depend on it.
            continuation.getContext();
        }
        // Unit is never a failure result, so this check never throws here.
        ResultKt.throwOnFailure(unit);
        Calendar calendar = Calendar.getInstance();
        TrafficCounter counter = TrafficCounter.INSTANCE;

        Application application = viewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        long startOfDay = AppUtils.getStartOfDay(calendar);
        //一天结束时间戳
        long endOfDay = AppUtils.getEndOfDay(calendar);
        // Both bounds are derived from the single Calendar taken above, so they describe the same
        // moment.
        List<AppTrafficInfo> info = counter.queryAppUsage(application, startOfDay, endOfDay);
        MutableLiveData<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        // postValue may be called from a background thread; if several values are posted before
        // the main thread delivers them, only the last one is delivered.
        appUsage.postValue(info);
        MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        // appUsage is posted before usageResult, and the TRUE flag lets observers tell this day
        // result from the month loader's FALSE.
        kotlin.Pair<Boolean, List<AppTrafficInfo>> result = new kotlin.Pair<>(Boolean.TRUE, info);
        usageResult.postValue(result);

        return unit;
    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        ResultKt.throwOnFailure(outcome);
        Calendar calendar = Calendar.getInstance();
        TrafficCounter counter = TrafficCounter.INSTANCE;

        Application application = viewModel.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
        long startOfDay = AppUtils.getStartOfDay(calendar);
        //一天结束时间戳
        long endOfDay = AppUtils.getEndOfDay(calendar);
        List<AppTrafficInfo> info = counter.queryAppUsage(application, startOfDay, endOfDay);
        MutableLiveData<List<AppTrafficInfo>> appUsage = viewModel.appUsage;
        appUsage.postValue(info);
        MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>> usageResult = viewModel.usageResult;
        kotlin.Pair<Boolean, List<AppTrafficInfo>> result = new kotlin.Pair<>(Boolean.TRUE, info);
        usageResult.postValue(result);

        return Unit.INSTANCE;
    }

    public DayAppUsageLoader(TrafficViewModel trafficViewModel, Continuation<? super DayAppUsageLoader> continuation) {
        // 2 is the arity, matching the two arguments of Function2.
        super(2, (Continuation) continuation);
        this.viewModel = trafficViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // The value argument is ignored; each start gets a new loader bound to the same view
        // model.
        return (Continuation<Unit>) (Continuation) new DayAppUsageLoader(viewModel, (Continuation) continuation);

    }
}
