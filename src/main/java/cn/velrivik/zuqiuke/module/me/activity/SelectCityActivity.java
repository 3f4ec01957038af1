/*
 * Shows one level of the area hierarchy as a list, loaded by UserHttpManager.getSubAreaList for
 * the parentId and parentName in the intent. Tapping an area with children opens this same
 * activity one level deeper, with request code 255 and a longer name path. Tapping a leaf returns
 * its full name and id as the result. Each level that gets an OK result for 255 passes it back and
 * finishes, so the chain of screens closes and the first caller receives the leaf.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.Area;
import cn.velrivik.zuqiuke.module.me.http.UserHttpManager;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView lv_city;
    private CommonTopBar mTopBar;
    /**
     * Stays null until the load succeeds. The adapter is only created after the list is filled, so
     * its methods never see null.
     */
    private List<Area> city_list;
    private String parentName;
    private String parentId;
    private String whichPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_select_city);
        initView();
        setListeners();
        initData();
    }

    private void initView() {
        mTopBar = (CommonTopBar) findViewById(R.id.top_bar_select_city);
        lv_city = (ListView) findViewById(R.id.lv_select_city);
        mTopBar.setTitle("选择地区");
    }

    @Override
    protected void setListeners() {
        mTopBar.setOnBackListener(this);
        lv_city.setOnItemClickListener(this);
    }

    private void initData() {
        parentId = getIntent().getStringExtra("parentId");
        parentName = getIntent().getStringExtra("parentName");
        whichPage = getIntent().getStringExtra("whichPage");
        getAreaList();
    }

    private void getAreaList() {
        // The progress bar stays up until either callback. On error no adapter is set, so the list
        // stays empty and err is shown in a toast.
        showProgressBarVisible();
        UserHttpManager.getSubAreaList(mContext, parentId, parentName, new UserHttpManager.OnGetSubAreaListListener() {
            @Override
            public void onSuccess(List<Area> list) {
                dismissProgressBar();
                init(list);
            }

            @Override
            public void onErr(String err) {
                dismissProgressBar();
                ToastUtil.show(mContext, "加载失败，" + err);
            }
        });
    }

    private void init(List<Area> list) {
        city_list = new ArrayList<Area>();
        city_list.addAll(list);

        SelectCityActivity.SelectCityAdapter mAdapter = new SelectCityAdapter();
        lv_city.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for request 255 close this level. A cancelled child result leaves this
        // list open so another area can be picked.
        if (resultCode == RESULT_OK && requestCode == 255) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class SelectCityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return city_list.size();
        }

        @Override
        public Object getItem(int position) {
            return city_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views and inflates a new one only when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_area, parent, false);
            }
            TextView tv_area_name = (TextView) ViewHolderUtil.get(convertView, R.id.tv_area_name);
            tv_area_name.setText(city_list.get(position).getAreaName());
            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mTopBar.getBackView()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Area area = city_list.get(position);
        if (area.isHasChildren()) {//是否有子区域
            // Reuses the incoming intent, so extras from earlier screens travel down the chain;
            // only parentId and parentName are replaced. Parent "A" and child "B" give "A B".
            Intent intent = getIntent();
            intent.setClass(mContext, SelectCityActivity.class);
            intent.putExtra("parentId", area.getAreaId());
            intent.putExtra("parentName", parentName + " " + area.getAreaName());
            startActivityForResult(intent, 255);
        } else {
            // The result is the launching intent itself with extras added, so earlier extras also
            // go back to the caller. Parent "A B" and leaf "C" give an area_name of "A B C".
            Intent intent = getIntent();
            String area_id = city_list.get(position).getAreaId();
            intent.putExtra("area_name",parentName + " " + city_list.get(position).getAreaName());
            intent.putExtra("area_id", area_id);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
