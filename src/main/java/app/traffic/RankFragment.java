/*
 * Rank screen that lists per-app usage for the current day or month. The constructor sets up a
 * lazily created TrafficViewModel scoped to this fragment's own ViewModelStore. initView wires the
 * tabs, permission link and list adapter, and initData attaches AppListObserver to the view
 * model's LiveData. The day and month tab listeners flip isDayMode, then call updateDateText and
 * loadUsageData, which both read that flag. onResume does the same refresh when usage access is
 * granted; otherwise it switches to the empty state with the permission link.
 */
package app.traffic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import kotlinx.coroutines.Dispatchers;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.draromex.essenti.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import app.util.AppUtils;

import app.traffic.core.TrafficCounter;

import app.traffic.ui.AppTrafficAdapter;
import app.traffic.ui.DayAppUsageLoader;
import app.traffic.ui.MonthAppUsageLoader;
import app.traffic.ui.TrafficViewModel;

import app.traffic.databinding.RankBinding;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class RankFragment extends BaseBindingFragment {
    public static final int DEFAULT_INDEX;
    /**
     * Created in initView. AppListObserver reads it on every LiveData change and throws if it is
     * still null.
     */
    public AppTrafficAdapter adapter;
    /**
     * True selects the day view and false the month view. It starts as day and keeps its value
     * across resumes for the life of this instance.
     */
    public boolean isDayMode = true;
    /**
     * Built in the constructor but resolved on the first getViewModel call, when the fragment must
     * be attached for its default factory to work.
     */
    public final Lazy viewModel;

    static {
        DEFAULT_INDEX = 0;
    }

    public RankFragment() {
        super();
        // The owner producer returns this fragment, so the store, and hence the view model,
        // belongs to this fragment rather than to its activity. The default factory is read from
        // the fragment only when the lazy value is first resolved.
        FragmentOwnerProducer producer = new FragmentOwnerProducer(this);
        ClassReference viewModelClass = new ClassReference(TrafficViewModel.class);
        ViewModelStoreProducer storeProducer = new ViewModelStoreProducer(producer);
        Function0<ViewModelProvider.Factory> factory = this::getDefaultViewModelProviderFactory;
        this.viewModel = new ViewModelLazy(viewModelClass, storeProducer, factory);
    }

    @Override
    public ViewBinding createBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // missingId tracks the lookup in progress, and a null result falls through to the throw
        // naming that ID. The inflated root must be a ConstraintLayout for the cast below.
        View view = layoutInflater.inflate(R.layout.dianyin_fragment_rank, null, false);
        int missingId = R.id.ll_empty;
        LinearLayout llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        if (llEmpty != null) {
            missingId = R.id.ll_tab;
            LinearLayout llTab = (LinearLayout) view.findViewById(R.id.ll_tab);
            if (llTab != null) {
                missingId = R.id.rlv_app_info;
                RecyclerView rlvAppInfo = (RecyclerView) view.findViewById(R.id.rlv_app_info);
                if (rlvAppInfo != null) {
                    missingId = R.id.tab_day;
                    TextView tabDay = (TextView) view.findViewById(R.id.tab_day);
                    if (tabDay != null) {
                        missingId = R.id.tab_month;
                        TextView tabMonth = (TextView) view.findViewById(R.id.tab_month);
                        if (tabMonth != null) {
                            missingId = R.id.tv_date;
                            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
                            if (tvDate != null) {
                                missingId = R.id.tv_open_usage_permission;
                                TextView tvOpenUsagePermission = (TextView) view.findViewById(R.id.tv_open_usage_permission);
                                if (tvOpenUsagePermission != null) {
                                    // Reached only when all seven child views exist.
                                    RankBinding binding = new RankBinding((ConstraintLayout) view, llEmpty, llTab, rlvAppInfo,
                                            tabDay, tabMonth, tvDate, tvOpenUsagePermission);
                                    return binding;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void initData() {
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so a recreated view does not stack a second observer. The observer receives values only
        // while the view is at least started.
        LiveData liveData = getViewModel().appUsageLiveData;
        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
        if (viewLifecycleOwner != null) {
            liveData.observe(viewLifecycleOwner, new AppListObserver(this));
            return;
        }
        throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
    }

    @Override
    public void initView() {
        ((RankBinding) getBinding()).tvOpenUsagePermission.setOnClickListener(new RankPermissionClickListener(this));
        ((RankBinding) getBinding()).tabDay.setOnClickListener(new DayTabClickListener(this));
        ((RankBinding) getBinding()).tabMonth.setOnClickListener(new MonthTabClickListener(this));
        // The adapter is created and stored here, before initData attaches the observer that
        // depends on it.
        RecyclerView recyclerView = ((RankBinding) getBinding()).rlvAppInfo;
        // Vertical, not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        AppTrafficAdapter appTrafficAdapter = new AppTrafficAdapter();
        this.adapter = appTrafficAdapter;
        recyclerView.setAdapter(appTrafficAdapter);
    }

    public final void updateDateText() {
        // The selected tab gets the highlight drawable and dark text; the other tab loses its
        // background and turns gray.
        int grayColor = Color.parseColor("#999999");
        int darkColor = Color.parseColor("#333333");
        TextView dateView;
        String dateText;
        if (isDayMode) {
            ((RankBinding) getBinding()).tabDay
                    .setBackgroundResource(R.drawable.dianyin_bg_knowledge_content);
            ((RankBinding) getBinding()).tabMonth.setBackground(null);
            ((RankBinding) getBinding()).tabDay.setTextColor(darkColor);
            ((RankBinding) getBinding()).tabMonth.setTextColor(grayColor);
            dateView = ((RankBinding) getBinding()).tvDate;
            Date date = new Date();
            // Day mode shows the full current date: a four-digit year, then a two-digit month and
            // day, joined by dots. The format uses the device's default locale and time zone.
            dateText = new SimpleDateFormat("yyyy.MM.dd").format(date);
        } else {
            ((RankBinding) getBinding()).tabMonth
                    .setBackgroundResource(R.drawable.dianyin_bg_knowledge_content);
            ((RankBinding) getBinding()).tabDay.setBackground(null);
            ((RankBinding) getBinding()).tabMonth.setTextColor(darkColor);
            ((RankBinding) getBinding()).tabDay.setTextColor(grayColor);
            dateView = ((RankBinding) getBinding()).tvDate;
            Date date = new Date();
            // Month mode drops the day and shows only the year and month.
            dateText = new SimpleDateFormat("yyyy.MM").format(date);
        }
        dateView.setText(dateText);
    }

    public final void loadUsageData() {
        // Each call launches a new loader in the view model's scope on the IO dispatcher, so it is
        // not tied to the fragment's view. The list changes only when appUsageLiveData changes and
        // the observer from initData runs.
        if (isDayMode) {
            TrafficViewModel trafficViewModel = getViewModel();
            Objects.requireNonNull(trafficViewModel);
            BuildersKt.launch(ViewModelKt.getViewModelScope(trafficViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new DayAppUsageLoader(trafficViewModel, null));
        } else {
            TrafficViewModel trafficViewModel = getViewModel();
            Objects.requireNonNull(trafficViewModel);
            BuildersKt.launch(ViewModelKt.getViewModelScope(trafficViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new MonthAppUsageLoader(trafficViewModel, null));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab styling and the date are refreshed first, so both match isDayMode even when access
        // is missing.
        updateDateText();
        TrafficCounter trafficCounter = TrafficCounter.INSTANCE;
        Context context = requireContext();
        // With access, the current mode's data is reloaded, and showing or hiding the views is
        // left to AppListObserver.
        if (trafficCounter.hasUsageAccess(context)) {
            loadUsageData();
            return;
        }
        // Without access, the screen shows the permission link and the empty layout, hides the
        // list, and loads nothing.
        TextView textView = ((RankBinding) getBinding()).tvOpenUsagePermission;
        AppUtils.show(textView);
        LinearLayout linearLayout = ((RankBinding) getBinding()).llEmpty;
        AppUtils.show(linearLayout);
        RecyclerView recyclerView = ((RankBinding) getBinding()).rlvAppInfo;
        AppUtils.hide(recyclerView);
    }

    public final TrafficViewModel getViewModel() {
        // The first call creates or fetches the TrafficViewModel from this fragment's store; later
        // calls return the same instance.
        return (TrafficViewModel) viewModel.getValue();
    }
}
