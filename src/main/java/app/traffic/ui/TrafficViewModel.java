/*
 * View model that holds the per-app traffic results the day and month loaders post. appUsage
 * carries the latest list. usageResult carries the same list paired with TRUE for a day query or
 * FALSE for a month query.
 */
package app.traffic.ui;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.traffic.core.appinfo.AppTrafficInfo;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TrafficViewModel extends androidx.lifecycle.AndroidViewModel {
    public final MutableLiveData<List<AppTrafficInfo>> appUsage;
    /**
     * The same object as appUsage, exposed through the read-only LiveData type for observers.
     */
    public final LiveData<List<AppTrafficInfo>> appUsageLiveData;
    /**
     * Starts empty, so observers see nothing until a loader posts.
     */
    public final MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>> usageResult;

    // 定义一个构造函数，用于初始化TrafficViewModel类
    public TrafficViewModel(Application application) {
        super(application);
        // 检查传入的参数是否为空，如果为空则抛出异常
        Intrinsics.checkNotNullParameter(application, "application");

        // 定义一个数据容器，用于存储由Boolean和应用流量列表组成的二元组
        MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>> resultData = new MutableLiveData<kotlin.Pair<Boolean, List<AppTrafficInfo>>>();
        // 将数据容器赋值给变量usageResult
        usageResult = resultData;

        // 定义一个List类型的数据容器，用于存储AppTrafficInfo对象
        MutableLiveData<List<AppTrafficInfo>> appUsageData = new MutableLiveData<List<AppTrafficInfo>>();
        // 将数据容器赋值给变量appUsage
        this.appUsage = appUsageData;
        // 将数据容器赋值给变量appUsageLiveData
        this.appUsageLiveData = appUsageData;
    }

}
