/*
 * Builds a home screen whose pages are web-view fragments, one per navigation entry loaded over
 * HTTP, switched through a navigation bar where a double tap reloads the page. On create it also
 * checks for an app update and picks a forced or optional update by comparing the server's enforce
 * and build version codes with the installed version code. installApp repeats that comparison,
 * either at once or after the install-permission result arrives. A connectivity broadcast receiver
 * passes every network change to all pages. fragmentList is filled only after the nav list loads,
 * and the selection, reload and network handlers index into it by nav position.
 */
package cn.velrivik.zuqiuke.module.web;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragmentActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.BaseNav;
import cn.velrivik.zuqiuke.module.entities.UpdateInfo;
import cn.velrivik.zuqiuke.module.me.activity.SelectProvinceActivity;
import cn.velrivik.zuqiuke.module.me.adapter.FragmentListPagerAdapter;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.velrivik.zuqiuke.module.me.receiver.NetWorkChangedReceiver;
import cn.velrivik.zuqiuke.module.me.view.BaseNavListView;
import cn.velrivik.zuqiuke.module.view.DialogIfOpen;
import cn.velrivik.zuqiuke.module.web.utils.ApkVersionTool;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.utils.AppInfoUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ThreadUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

/**
 * 首页基于webview的入口
 */
public class BaseIndexActivity extends BaseFragmentActivity implements BaseNavListView.OnBaseNavSelectedListener,NetWorkChangedReceiver.NetChangeListener, View.OnClickListener {
    // 显示内容的ViewPager
    private ViewPager vpContent;
    private BaseNavListView navContainer;
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    /**
     * Holds WebViewFragment items whose index equals the nav position given to onSelected and
     * onDoubleClick.
     */
    private ArrayList fragmentList;
    /**
     * Set only in onSelected; onBackPressed reads it to decide between exiting and returning to
     * the first tab.
     */
    private int curNav;
    /**
     * Kept so installApp can still use the update details when it runs later from the permission
     * callback.
     */
    private UpdateInfo updateInfo;
    NetWorkChangedReceiver receiver = null;

    private CommonTopBar titleBar;

    private String[] permissionManifest = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_index);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        // initView must run first, because the nav-list callback started by initData uses
        // navContainer and titleBar.
        initView();
        initData();


        //检测是否有新版本
        ApkVersionTool.checkVersion(mContext, new ApkVersionTool.OnNewVersionListener() {
            @Override
            public void onNewVersionListener(UpdateInfo updateInfo, boolean isNewVersionFlag) {
                if (isNewVersionFlag) {
                    BaseIndexActivity.this.updateInfo = updateInfo;
                    int localVersion = AppInfoUtils.getAppVersionCode(MyApplication.getContext());
                    int enforceVersion = updateInfo.getEnforce_version();
                    int buildVersion = updateInfo.getBuild_version();
                    //强制升级
                    if (enforceVersion > localVersion) {
                        ApkVersionTool.updateForceApk(mContext, updateInfo, new ApkVersionTool.OnApkVersiontToolListener() {
                            @Override
                            public void onDownNewVersionListener(UpdateInfo updateInfo) {
                                // If the install check fails, nothing is installed here; the 505
                                // branch of onRequestPermissionsResult also calls installApp.
                                if (PermissionUtil.checkInstallAppAuth(mContext)) {
                                    installApp();
                                }
                            }
                        });

                    } else if (buildVersion > localVersion) {
                        ApkVersionTool.updateApk(mContext, BaseIndexActivity.this.updateInfo, new ApkVersionTool.OnApkVersiontToolListener() {
                            @Override
                            public void onDownNewVersionListener(UpdateInfo updateInfo) {
                                if (PermissionUtil.checkInstallAppAuth(mContext)) {
                                    installApp();
                                }

                            }
                        });
                    }
                }
            }

        });

        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getIntent().getBooleanExtra("isBinding", true);
            }
        });

        //添加监听网络变化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetWorkChangedReceiver(this);
        // Registered on mContext and released in onDestroy.
        mContext.registerReceiver(receiver, intentFilter);

    }

    /**
     * Expects updateInfo to be set. The third argument to downNewVersion is false for a forced
     * update and true for an optional one.
     */
    private void installApp() {
        int localVersion = AppInfoUtils.getAppVersionCode(MyApplication.getContext());
        int enforceVersion = updateInfo.getEnforce_version();
        int buildVersion = updateInfo.getBuild_version();
        if (enforceVersion > localVersion) {
            ApkVersionTool.downNewVersion(mContext, updateInfo, false);
        } else if (buildVersion > localVersion) {
            ApkVersionTool.downNewVersion(mContext, updateInfo, true);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (receiver != null){
            unregisterReceiver(receiver);
        }
    }

    protected void initView() {
        vpContent = findViewById(R.id.vp_content);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnBackListener(this);

        navContainer = findViewById(R.id.container_nav);
        navContainer.setOnBtnSelectedListener(this);

    }

    private void initData() {
        // Assigns the activity itself as the context used by the later HTTP, toast and dialog
        // calls.
        mContext = this;
        fragmentList = new ArrayList();
        loadNavList();

    }

    private void initPageFragment(ArrayList mNavList) {
        WebViewFragment fragment;
        BaseNav baseNav;
        for (int i = 0; i < mNavList.size(); i++) {
            baseNav = (BaseNav)mNavList.get(i);
            StringBuffer stringBuffer = new StringBuffer();
            // The nav URL is appended to SHARE_URL with no separator, so the query string follows
            // it directly. For example, "a.html?" becomes SHARE_URL +
            // "a.html?uid=5&token=…&appBaseIndex=1". An empty nav URL gets no query at all.
            String url = UrlConstant.SHARE_URL + baseNav.getUrl() ;
            if (!WTSTool.isEmptyString(baseNav.getUrl())) {
                url = url + stringBuffer.append("uid=" + PreferenceUtils.getUid()).append("&token=" + PreferenceUtils.getString("token")).append("&appBaseIndex=1").toString();
            }

            fragment = WebViewFragment.getInstance(url, null);
            fragmentList.add(fragment);
        }

        FragmentListPagerAdapter myAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragmentList);
        vpContent.setAdapter(myAdapter);

        // Keeps every other page alive off screen, so switching tabs does not rebuild the web
        // views; 4 nav entries give a limit of 3.
        vpContent.setOffscreenPageLimit(mNavList.size()-1);
    }

    //加载导航列表
    private void loadNavList() {
        MainHttpManager.loadNavList(mContext, new MainHttpManager.OnLoadNavListListener() {

            @Override
            public void onSuccess(ArrayList mNavList, boolean haveNav) {
                // The fragments are created before the nav bar gets its data, so a selection made
                // through the bar finds a fragment at that index.
                initPageFragment(mNavList);
                navContainer.initData(mNavList);
                // When the server reports no nav, the title bar is hidden.
                if (!haveNav){
                    titleBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErr(String msg) {
                ToastUtil.show(mContext,msg);
            }
        });
    }


    @Override
    public void onSelected(int position, String title) {

        curNav = position;
        WebViewFragment fragment = (WebViewFragment) fragmentList.get(position);
        // The page title is set before the pager moves, and the fragment is told of the tab change
        // after it moves.
        fragment.setTitle(title);
        vpContent.setCurrentItem(position, true);
        fragment.setTabChange(position);
    }

    @Override
    public void onDoubleClick(int position, String title) {
        WebViewFragment fragment = (WebViewFragment) fragmentList.get(position);
        // A double tap reloads the tab's page in place instead of switching to it.
        fragment.pageReload();
    }

    @Override
    public void onBackPressed() {

        if (curNav == 0) {
            // Two presses within 2000 ms exit. For example, a press at 10000 ms with mExitTime 0
            // shows the toast and stores 10000; a press at 11500 ms has a gap of 1500 ms and
            // closes the app.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.show(mContext, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().closeApplication();
                finish();
            }
        } else {
            // On any other tab, back returns to the first tab instead of exiting.
            navContainer.setCheckedNav(0);
            vpContent.setCurrentItem(0, true);
        }
    }

    @Override
    public void onChangeListener(int type) {
        // The connectivity type goes to every page so each can react on its own.
        for (int i = 0; i < fragmentList.size(); i++) {
            WebViewFragment fragment = (WebViewFragment) fragmentList.get(i);
            fragment.onChangeListener(type);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back container is handled; it opens province selection with request
        // code 256.
        if (v.getId() == R.id.fl_back_container) {
            startActivityForResult(new Intent(mContext, SelectProvinceActivity.class), 256);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 402:
                // An empty result array, as when the request is cancelled, changes nothing. On
                // denial, the first page is told to show all areas (id -1), and a dialog explains
                // why location is asked for.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    WebViewFragment fragment = (WebViewFragment) fragmentList.get(0);
                    fragment.doJSMethod("setUserCurArea({'areaId':'-1', 'areaName':'全部'})");
                    new DialogIfOpen(mContext, "允许\"绿茵场\"访问您的位置？", "通过定位可以获得更多同城信息，减少城市信息重复填写", false,null).show();
                }
                break;
            case 505:
                // Runs the update install again once all install permissions are present.
                if (PermissionUtil.isHasAllInstallAppAuth(mContext)){
                    installApp();
                }
                break;
        }

    }
}
