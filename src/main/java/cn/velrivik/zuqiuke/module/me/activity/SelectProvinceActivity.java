/*
 * Lists provinces and a grid of popular cities for picking an area. A pool thread reads the cached
 * AreaBean and posts it as a GET_AREAS message to the handler on the main thread. The handler
 * builds the views from the cache if there is one, then always requests fresh data; success parses
 * "returndata", rewrites the cache and rebuilds both adapters. Tapping a province opens
 * SelectCityActivity with the province as parent, and any OK result is passed back before this
 * screen finishes.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.base.HttpManager;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.AreaBean;
import cn.velrivik.zuqiuke.module.me.adapter.PopularCitiesAdapter;
import cn.velrivik.zuqiuke.module.view.ListViewForScrollView;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.FileUtils;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.ThreadUtils;

import java.io.Serializable;

public class SelectProvinceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gridview;
    private ListView lv_province;
    /**
     * Read from the "key" extra and passed on to the city screen.
     */
    private int gameType = -1;
    private AreaBean areaBean;
    private CommonTopBar mTopbar;
    /**
     * Int "whichPage" extra, default -1. It selects which PopularCitiesAdapter constructor init
     * uses.
     */
    private int tag;
    private boolean isSelectedCity = false;

    private final int GET_AREAS = 10;
    /**
     * Static, so once any instance finishes a network load it stays false for later instances.
     */
    private static boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_select_province);
        isSelectedCity = getIntent().getBooleanExtra("isCity", false);
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        mTopbar = (CommonTopBar) findViewById(R.id.top_bar_select_province);
        gridview = (GridView) findViewById(R.id.gv_select_province);
        // The layout's view must really be a ListViewForScrollView, or this cast throws.
        lv_province = (ListViewForScrollView) findViewById(R.id.lv_select_province);
        mTopbar.setTitle("选择省份");
    }

    @Override
    protected void setListeners() {
        mTopbar.setOnBackListener(this);
        lv_province.setOnItemClickListener(this);
    }


    private void getDataFromNetWork() {
        showProgressBarVisible();
        HttpManager.getInstance(mContext).post(UrlConstant.LOAD_AREA_BY_ADMINISTRATION, new HttpManager.HttpManagerListener() {
            @Override
            public void onSuccess(String response, HttpManager.HttpManagerListener httpManagerListener) {
                // Only the "returndata" field of the response is parsed into the bean.
                areaBean = (AreaBean) GsonUtils.getInstance().parseJsonElement2T(response, "returndata", AreaBean.class);
                isFirstLoad = false;
                // The cache is written before the views are rebuilt, so the next launch can show
                // this data before the network answers.
                FileUtils.getInstance().saveCacheData(areaBean, MyApplication.SEARCH_CITY_DATA);
                init();
                dismissProgressBar();
            }

            @Override
            public void onFull() {
                dismissProgressBar();
                super.onFull();
            }
        });
    }

    private void initData() {
        gameType = getIntent().getIntExtra("key", -1);
        tag = getIntent().getIntExtra("whichPage", -1);
        // 后台读取缓存后交给主线程，再从网络加载
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                AreaBean cacheData = (AreaBean) FileUtils.getInstance().getCacheData(MyApplication.SEARCH_CITY_DATA);
                Message msg = handler.obtainMessage();
                msg.what = GET_AREAS;
                msg.obj = cacheData;
                handler.sendMessage(msg);
            }
        });
        ThreadUtils.getInstance().execute(t);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null cache skips the first build. The network request always follows, so with a
            // cache the screen is built twice.
            if (msg.what == GET_AREAS) {
                if (msg.obj != null) {
                    areaBean = (AreaBean) msg.obj;
                    init();
                }
                getDataFromNetWork();
            }
        }
    };

    private void init() {
        PopularCitiesAdapter popularCitiesAdapter = null;
        // Whichpage 0 passes mode 0 and the intent's teamId. Values 1 and 2 pass their mode with
        // no team. Any other value, including the default -1, uses the shorter constructor.
        switch (tag) {
            case 0:
                popularCitiesAdapter = new PopularCitiesAdapter(mContext, R.layout.item_popular_cities, areaBean.getPopularCities(), 0, getIntent().getStringExtra("teamId"));
                break;
            case 1:
                popularCitiesAdapter = new PopularCitiesAdapter(mContext, R.layout.item_popular_cities, areaBean.getPopularCities(), 1, null);
                break;
            case 2:
                popularCitiesAdapter = new PopularCitiesAdapter(mContext, R.layout.item_popular_cities, areaBean.getPopularCities(), 2, null);
                break;
            default:
                popularCitiesAdapter = new PopularCitiesAdapter(mContext, R.layout.item_popular_cities, areaBean.getPopularCities());
                break;
        }
        gridview.setAdapter(popularCitiesAdapter);

        // Each adapter call reads areaBean again, so the province list always reflects the latest
        // bean.
        SelectProvinceActivity.SelectProvinceAdapter adapter = new SelectProvinceAdapter();
        lv_province.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result is forwarded, whatever the request code, and this screen finishes with the
        // child's intent.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class SelectProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaBean.getAllCities().size();
        }

        @Override
        public Object getItem(int position) {
            return areaBean.getAllCities().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_area, parent, false);
            }
            TextView tv_area_name = (TextView) convertView.findViewById(R.id.tv_area_name);
            tv_area_name.setText(areaBean.getAllCities().get(position).getName());
            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mTopbar.getBackView()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Reuses the launching intent so its extras, such as whichPage and teamId, reach the city
        // screen. The province's getCity value must be Serializable at runtime, or the cast
        // throws. The area_name set here is replaced once a leaf is chosen in SelectCityActivity.
        intent = getIntent();
        intent.setClass(mContext, SelectCityActivity.class);
        intent.putExtra("parentId", areaBean.getAllCities().get(position).getId());
        intent.putExtra("parentName", areaBean.getAllCities().get(position).getName());
        intent.putExtra("city", (Serializable) areaBean.getAllCities().get(position).getCity());
        intent.putExtra("area_name", areaBean.getAllCities().get(position).getName());
        intent.putExtra("key", gameType);
        startActivityForResult(intent, 255);
    }
}
