/*
 * Hosts the app's four-page tab screen and sets up its shared traffic services. onCreate picks a
 * traffic-counting source, stores a usage-access result launcher on TrafficCounter's static field,
 * builds a non-swipeable ViewPager2 over pages made once in the constructor, and links it to a
 * TabLayout whose custom tab views swap colour and icon on selection. The titles, fragments and
 * both icon lists are all indexed by the same tab position, so each must keep four entries. Back
 * presses go first to a web page that claims them, else to HomeFragment, and onCreate ends by
 * queuing one background GET whose response is closed unread.
 */
package com.draromex.essenti.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.traffic.core.NetSpeedSwitch;
import app.traffic.core.UsageAccessContract;
import app.traffic.core.TrafficCounter;
import app.traffic.core.source.NetStatsTrafficSource;
import app.traffic.core.source.TrafficStatsSource;
import app.traffic.HomeFragment;
import app.traffic.RankFragment;
import app.traffic.WebViewFragment;
import app.melmetor.FileChooserFragment;
import app.util.WebUtils;

import com.draromex.essenti.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velratix.oubin.web.view.CommonWebView;

import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.platform.Platform;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Arrays;

public final class MainActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    /**
     * Position used when the pager is not yet found, and the tab drawn as selected when the tabs
     * are first built.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Its size is the adapter's item count, so adding a title without a matching fragment and
     * icons makes createFragment or the icon lookups go out of range.
     */
    public final List<String> titles = Arrays.asList(new String[]{"首页", "排行", "音乐", "我的"});
    /**
     * Filled once in the constructor; the adapter hands back these same instances rather than
     * creating new ones per position.
     */
    public final List<Fragment> fragments;
    public final List<Integer> normalIcons = Arrays.asList(new Integer[]{R.mipmap.tab1,R.mipmap.tab2,R.mipmap.tab3,R.mipmap.tab4});
    public final List<Integer> selectedIcons = Arrays.asList(new Integer[]{R.mipmap.tab1_select,R.mipmap.tab2_select,R.mipmap.tab3_select,R.mipmap.tab4_select});

    /**
     * Pages 2 and 3 are web pages that get their url before they are added; their declared type
     * shows WebViewFragment is a FileChooserFragment, which owns the url field.
     */
    public MainActivity() {
        Fragment[] pages = new Fragment[4];
        pages[0] = new HomeFragment();
        pages[1] = new RankFragment();
        FileChooserFragment musicPage = new WebViewFragment();
        musicPage.url = "https://service.example/update_frontend_service/index?infoId=efd3e64452ba441780d0cabb9952e38c";
        pages[2] = musicPage;
        FileChooserFragment minePage = new WebViewFragment();
        minePage.url = "https://service.example/update_frontend_service/index?infoId=6b31fac972104064b79838fa31f98f57";
        pages[3] = minePage;
        fragments = Arrays.asList(pages);
    }

    @Override
    public void onBackPressed() {
        // Falls back to page 0 if back is pressed before onCreate has found the pager.
        Object currentFragment = fragments.get(viewPager == null ? DEFAULT_INDEX : viewPager.getCurrentItem());
        if (currentFragment instanceof WebViewFragment) {
            CommonWebView commonWebView = ((WebViewFragment) currentFragment).webView;
            // Let the web page handle the back key when it asks for it
            if (commonWebView != null && commonWebView.handlesBack) {
                WebUtils.loadUrl(commonWebView.contentWebView, "javascript:onBackPressed()");
            }
            // Returning here leaves the key wholly to the page's JavaScript handler; the
            // activity's default back handling is not called in this method, so any other case
            // goes to HomeFragment.handleBackPressed.
            boolean handled = commonWebView != null && commonWebView.handlesBack;
            if (handled) return;
        }
        HomeFragment.handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TrafficCounter trafficCounter = TrafficCounter.INSTANCE;
        // Chosen on each creation: NetStatsTrafficSource when usage access is already granted,
        // TrafficStatsSource otherwise.
        TrafficCounter.strategy = trafficCounter.hasUsageAccess(this) ? new NetStatsTrafficSource() : new TrafficStatsSource();
        UsageAccessContract resultListener = new UsageAccessContract(this);
        NetSpeedSwitch netSpeedSwitch = NetSpeedSwitch.INSTANCE;
        // Register the activity-result callback with this activity's registry and keep the launcher
        // The key suffix comes from an incrementing counter, e.g. "activity_rq#0" and then
        // "activity_rq#1", so repeated registrations never share a key.
        Lifecycle lifecycle = this.getLifecycle();
        // onCreate runs before STARTED, so this branch is normally skipped; moving the
        // registration to a later callback would hit the exception.
        if (lifecycle.getCurrentState().compareTo(Lifecycle.State.STARTED) >= 0) {
                    throw new IllegalStateException(
                "LifecycleOwner " + this + " is attempting to register while current state is " + lifecycle.getCurrentState() + ". LifecycleOwners must call register before they are STARTED.");
        } else {
            // UsageAccessContract is the contract and NetSpeedSwitch receives the result; the
            // launcher goes into a static field so other code can start the usage-access request.
            TrafficCounter.permissionLauncher = registerForActivityResult(resultListener, netSpeedSwitch);
        }
        this.tabLayout = findViewById(R.id.tabLayout);
        this.viewPager = findViewById(R.id.viewPager);
        if (this.viewPager != null) {
            // Swiping is off, so pages change only through the tabs.
            this.viewPager.setUserInputEnabled(false);
        }
        if (this.viewPager != null) {
            // A limit equal to the page count keeps all four pages alive, so web pages are not
            // recreated when the user returns to them.
            this.viewPager.setOffscreenPageLimit(this.fragments.size());
        }
        if (this.viewPager != null) {
            ViewPager2 pager = this.viewPager;
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Lifecycle pagerLifecycle = this.getLifecycle();
            // Bound to this activity's lifecycle and fragment manager, which own the page
            // fragments.
            pager.setAdapter(new FragmentStateAdapter(fragmentManager, pagerLifecycle) {
                @Override
                public int getItemCount() {
                    return MainActivity.this.titles.size();
                }
                @Override
                public Fragment createFragment(final int position) {
                    return MainActivity.this.fragments.get(position);
                }
            });
        }
        if (this.tabLayout != null) {
            TabLayout tabs = this.tabLayout;
            // Both callbacks look up icons by tab position, so the icon lists must match the tab
            // count; a null tab falls back to position 0 but draws nothing.
            TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int position = (tab == null) ? DEFAULT_INDEX : tab.getPosition();
                    if (tab != null) {
                        View customView = tab.getCustomView();
                            if (customView != null) {
                                TextView textView = customView.findViewById(R.id.tab_text);
                                ImageView imageView = customView.findViewById(R.id.tab_icon);
                                textView.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_color_selected));
                                imageView.setImageDrawable(MainActivity.this.getDrawable(MainActivity.this.selectedIcons.get(position)));
                            }
                        }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    int position = (tab == null) ? DEFAULT_INDEX : tab.getPosition();
                    if (tab != null) {
                        View customView = tab.getCustomView();
                            if (customView != null) {
                                TextView textView = customView.findViewById(R.id.tab_text);
                                ImageView imageView = customView.findViewById(R.id.tab_icon);
                                textView.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_color_normal));
                                imageView.setImageDrawable(MainActivity.this.getDrawable(MainActivity.this.normalIcons.get(position)));
                            }
                        }
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            };
            // Added before the mediator attaches, so selections made during tab setup also reach
            // this listener.
            tabs.addOnTabSelectedListener(onTabSelectedListener);
        }
        // Link the tabs to the pager
        if (this.tabLayout != null) {
            TabLayout tabs = this.tabLayout;
            if (this.viewPager != null) {
                ViewPager2 pager = this.viewPager;
                // autoRefresh false means tabs are not rebuilt if the adapter's data changes;
                // smoothScroll false makes a tab click jump straight to its page.
                TabLayoutMediator mediator = new TabLayoutMediator(tabs, pager, false, false, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(MainActivity.this.titles.get(position));
                        View customView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item, null);
                        TextView textView = (TextView) customView.findViewById(R.id.tab_text);
                        // The custom view has no android:id/text1, so the tab's text is shown here.
                        textView.setText(MainActivity.this.titles.get(position));
                        // The pager opens on page 0, and the listener fires only on later changes,
                        // so the first tab's selected look is set here.
                        if (position == MainActivity.DEFAULT_INDEX) {
                            textView.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_color_selected));
                            customView.findViewById(R.id.tab_icon).setBackground(MainActivity.this.getDrawable(MainActivity.this.selectedIcons.get(MainActivity.DEFAULT_INDEX)));
                        } else {
                            textView.setTextColor(MainActivity.this.getResources().getColor(R.color.main_tab_color_normal));
                            customView.findViewById(R.id.tab_icon).setBackground(MainActivity.this.getDrawable(MainActivity.this.normalIcons.get(position)));
                        }
                        tab.setCustomView(customView);
                    }
                });
                if (mediator.isAttached()) {
                    throw new IllegalStateException("TabLayoutMediator is already attached");
                }
                // The adapter set above must exist before attach, because the mediator builds one
                // tab per adapter item.
                if (pager.getAdapter() == null) {
                    throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
                } else {
                    mediator.attach();
                }
            }
        }

        // Any exception from building the request is swallowed so the screen still opens; network
        // failures arrive later in ResponseCallback.onFailure, not here.
        try {
            this.fetchTimeStamp();
        } catch (Exception ignored) {
        }

    }

    /**
     * Builds a GET from a fixed URL and queues it on a fresh client, so it shares no connection
     * pool with other clients.
     */
    public final void fetchTimeStamp() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method("GET", null);
        String url = "https://service.example/tool-appbase-service/open/common/getTimeStamp/137210/64";
        // Web socket schemes are mapped to their HTTP equivalents
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        // HttpUrl.get throws on a malformed URL, which onCreate's catch absorbs.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        requestBuilder.url(urlBuilder.build());
        Request request = requestBuilder.build();
        // The call is built directly with forWebSocket false; as a new call it has not run, so the
        // check below passes.
        RealCall call = new RealCall(client, request, false);
        ResponseCallback responseCallback = new ResponseCallback();
        if (call.isExecuted()) {
            throw new IllegalStateException("Already Executed");
        }
        // Queue the call; a call to a host already in use shares that host's call counter
        call.enqueue(responseCallback);
    }

}
