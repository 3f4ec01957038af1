/*
 * A first-run guide screen with paged images, a row of dots and a skip button that appears on the
 * last page. On create it fits the layout around a notch, colors the status bar and asks the
 * server for guide image URLs. On success it records the version and shows those URLs; on error or
 * an empty list it shows three bundled drawables. The adapter and the scroll callback both choose
 * between guideList and ads by whether guideList is empty, so they agree on the page count. The
 * skip button opens the main screen or the login screen depending on the stored uid, and marks the
 * guide as seen.
 */
package cn.velrivik.zuqiuke.module.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.me.http.MainHttpManager;
import cn.velrivik.zuqiuke.module.web.BaseIndexActivity;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.WTSTool;

import com.jaeger.library.StatusBarUtil;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private TextView btnJump;
    private ViewPager wbGuide;
    private ArrayList<String> guideList;
    private ViewGroup conGuide;
    private ArrayList<View> checkCircles;
    /**
     * Index of the highlighted dot, or -1 before any is set.
     */
    private int oldIndex = -1;
    private AdPagerAdapter adPagerAdapter;
    private Integer[] ads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        final ViewGroup listParent = findViewById(R.id.ll_parent);
        NotchFit.fit(this, NotchScreenType.TRANSLUCENT, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                fixLayout(listParent,notchProperty,false);
            }
        });
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_green));
        initView();
        initData();
    }

    private void initView() {
        btnJump = findViewById(R.id.btn_jump);
        btnJump.setOnClickListener(this);
        wbGuide = findViewById(R.id.wb_guide);
        conGuide = findViewById(R.id.container_ad_indicate);

        wbGuide.addOnPageChangeListener(this);
        // Keeps two pages on each side alive, so all three fallback pages stay created.
        wbGuide.setOffscreenPageLimit(2);
    }

    private void initData() {
        // guideList starts empty, so the adapter and onPageScrolled use ads until the request
        // returns.
        guideList = new ArrayList<>();
        ads = new Integer[]{R.drawable.img_app_guide_01,R.drawable.img_app_guide_02,R.drawable.img_app_guide_03};
        adPagerAdapter = new AdPagerAdapter(this);
        loadGuideList();
    }

    private void loadGuideList() {
        MainHttpManager.loadGuideList(mContext, new MainHttpManager.OnLoadGuideListListener() {
            @Override
            public void onSuccess(String message, ArrayList list,String version) {
                String oldV = PreferenceUtils.getString("guideVersion");
                // Versions are compared as integers, so both strings must parse; for example,
                // stored "2" and server "3" stores "3".
                if(WTSTool.isEmptyString(oldV) || (Integer.parseInt(version) != Integer.parseInt(oldV))){
                    PreferenceUtils.putString("guideVersion",version);
                }
                guideList = list;
                // The adapter and dots are set here, or in onErr with the bundled images.
                wbGuide.setAdapter(adPagerAdapter);
                if(guideList.size() > 0)initDotList(guideList.size());
                else initDotList(3);
            }

            @Override
            public void onErr(String error) {
                wbGuide.setAdapter(adPagerAdapter);
                initDotList(ads.length);
            }
        });
    }

    /**
     * Each dot is h_10 square with h_10 left and right margins; dots are appended to conGuide
     * without clearing it first.
     */
    private void initDotList(int size) {
        checkCircles = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_guide_dot, null);
            int h_5 = (int) getResources().getDimensionPixelSize(R.dimen.h_10);
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(h_5, h_5);
            checkParams.leftMargin = h_5;
            checkParams.rightMargin = h_5;
            view.setLayoutParams(checkParams);

            conGuide.addView(view);
            checkCircles.add(view);
        }
        // oldIndex is still -1 here, so only dot 0 changes.
        setChooseDot(0);
    }

    /**
     * Ignores a missing list, the already highlighted position and positions past the dots. Going
     * from 0 to 1 fills dot 1, turns dot 0 to the outline look and sets oldIndex to 1.
     */
    private void setChooseDot(int position) {
        if(checkCircles == null) return;
        if(oldIndex != position && position < checkCircles.size()) {
            checkCircles.get(position).setBackgroundResource(R.drawable.bg_round_rectangle_green_solid_300dp);
            if(oldIndex > -1) checkCircles.get(oldIndex).setBackgroundResource(R.drawable.bg_round_rectangle_green_stroke_300dp);
            oldIndex = position;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_jump:
                // The stored uid must parse as an integer; above 0 goes to the main screen,
                // otherwise to login, and both finish this screen.
                int uid = Integer.parseInt(PreferenceUtils.getUid());
                if(uid > 0){
                    startActivity(new Intent(mContext, BaseIndexActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                }
                // Written in both branches, after finish() has only been requested.
                PreferenceUtils.putString("hideGuide","1");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a drag; with 3 pages the button shows only
        // at position 2. Dots follow this callback, not onPageSelected.
        int count = guideList.size() > 0 ? guideList.size() : ads.length;
        btnJump.setVisibility(position == count - 1? View.VISIBLE : View.GONE);
        setChooseDot(position);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    class AdPagerAdapter extends PagerAdapter {
        private Context mContext;
        /**
         * notifyDataSetChanged sets this to the page count, and getItemPosition returns
         * POSITION_NONE that many times so the pager rebuilds the pages it holds; at 0 it falls
         * back to the default.
         */
        private int mChildCount = 0;

        AdPagerAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return guideList != null && guideList.size() > 0 ?guideList.size() : ads.length;
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its ImageView, so identity decides the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = new ImageView(mContext);
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            img.setLayoutParams(params);
            // FIT_START scales the image to fit and aligns it to the top left.
            img.setScaleType(ImageView.ScaleType.FIT_START);
            // ads[position] stays in range because getCount returns ads.length whenever guideList
            // is empty.
            if(guideList.size()>0){
                ImageManager.showImage(guideList.get(position), img, R.drawable.img_app_guide_01);
            }else {
                img.setImageResource(ads[position]);
            }
            container.addView(img, 0);
            return img;
        }

    }
}
