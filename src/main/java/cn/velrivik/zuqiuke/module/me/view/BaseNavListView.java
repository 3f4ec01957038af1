/*
 * A four-slot bottom navigation strip, each slot an icon plus a title, built by inflating one
 * layout into this LinearLayout. initData hands in the nav entries, resets every slot to its dark
 * look and selects slot 0. A touch shrinks a slot while pressed, and on release it goes through
 * setCheckedNav. setCheckedNav swaps the light and dark looks between the old and new slot and
 * calls onSelected, or calls onDoubleClick when the selected slot is chosen again within one
 * second. curNav and the two timestamps are the state these calls share.
 */
package cn.velrivik.zuqiuke.module.me.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.BaseNav;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.ArrayList;

public class BaseNavListView extends LinearLayout implements View.OnTouchListener {
    private ScaleAnimation clickAnim;
    private ArrayList<ImageView> imageViews;
    private ArrayList<TextView> textViews;
    public OnBaseNavSelectedListener listener;
    /**
     * -1 means nothing is selected; checkItem ignores -1, so the first selection has no old slot
     * to clear.
     */
    private int curNav = -1;
    private ArrayList<BaseNav> navList;
    private Context mContext;
    private Boolean[] pageShow;
    public BaseNavListView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BaseNavListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BaseNavListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public BaseNavListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With this view as root, the layout's children are attached directly and the returned
        // view is this one, so v.findViewById and findViewById search the same tree.
        View v = View.inflate(mContext, R.layout.view_base_nav_item, this);

        findViewById(R.id.nav1).setOnTouchListener(this);
        findViewById(R.id.nav2).setOnTouchListener(this);
        findViewById(R.id.nav3).setOnTouchListener(this);
        findViewById(R.id.nav4).setOnTouchListener(this);


        textViews = new ArrayList<>();
        imageViews = new ArrayList<>();

        // List order fixes the mapping: index i here pairs with imageViews index i, navList index
        // i and the nav slot that onTouch maps to i.
        textViews.add((TextView) v.findViewById(R.id.txt_title1));
        textViews.add((TextView) v.findViewById(R.id.txt_title2));
        textViews.add((TextView) v.findViewById(R.id.txt_title3));
        textViews.add((TextView) v.findViewById(R.id.txt_title4));

        imageViews.add((ImageView) v.findViewById(R.id.iv_nav1));
        imageViews.add((ImageView) v.findViewById(R.id.iv_nav2));
        imageViews.add((ImageView) v.findViewById(R.id.iv_nav3));
        imageViews.add((ImageView) v.findViewById(R.id.iv_nav4));

        // Shrinks to 90% and, with REVERSE and one repeat, grows back, each leg taking 200 ms.
        clickAnim = new ScaleAnimation(1F, 0.9F, 1F, 0.9F);
        clickAnim.setRepeatMode(Animation.REVERSE);
        clickAnim.setRepeatCount(1);
        clickAnim.setDuration(200);

    }
    /**
     * The raw list is stored as is, so its elements must be BaseNav; another element type shows up
     * only when checkItem or setCheckedNav reads an entry. A null list leaves the slots untouched
     * and makes setCheckedNav a no-op.
     */
    public void initData(ArrayList navList2) {
        this.navList = navList2;
        if(navList != null) initBtn();
    }

    private void initBtn() {
        // Loops over all four slots, but checkItem skips indexes past the list, so with two
        // entries slots 3 and 4 keep their layout look.
        for (int i = 0; i < imageViews.size(); i++) {
            checkItem(i, false);
        }
        // Clearing curNav first makes slot 0 count as a new choice, so onSelected fires even when
        // slot 0 was already selected.
        curNav = -1;
        setCheckedNav(0);
    }
    public void setOnBtnSelectedListener(OnBaseNavSelectedListener listener) {
        this.listener = listener;

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int id = v.getId();
        // A press scales the slot to 90%, a release or cancel restores it, and only a release
        // selects.
        if (action == MotionEvent.ACTION_DOWN) {
            v.setScaleX(0.9F);
            v.setScaleY(0.9F);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            v.setScaleX(1F);
            v.setScaleY(1F);
        } else if (action == MotionEvent.ACTION_UP) {
            v.setScaleX(1F);
            v.setScaleY(1F);
            switch (id) {
                case R.id.nav1:
                    setCheckedNav(0);
                    break;
                case R.id.nav2:
                    setCheckedNav(1);
                    break;
                case R.id.nav3:
                    setCheckedNav(2);
                    break;
                case R.id.nav4:
                    setCheckedNav(3);
                    break;
                default:
                    break;
            }

        }
        // Consuming the press keeps later events such as ACTION_UP coming to this listener.
        return true;
    }
    /**
     * Times of the last two accepted selections, used to detect a double tap.
     */
    long mLastTime;
    long mCurTime;

    public void setCheckedNav(int nav) {
        if(navList == null) return;
        // Out-of-range slots, such as slot 4 with three entries, are ignored without touching the
        // timestamps.
        if (nav < 0 || nav >= navList.size()) return;
        mLastTime = mCurTime;
        mCurTime = System.currentTimeMillis();
        LogUtil.i("navTag", "curNav:"+nav+",oldNav:"+curNav+",curTime:"+mCurTime+",lastTime:"+mLastTime+",mCurTime - mLastTime:"+(mCurTime - mLastTime));
        // Example: slot 1 chosen at 5000 ms, tapped again at 5600 gives 600 < 1000, so
        // onDoubleClick fires and both times reset to 0; a third tap at 5900 then gives 5900 - 0,
        // so it does not fire again.
        if (curNav == nav) {
            //双击，选中当前
            //如果双击间隔小于1秒
            if (mCurTime - mLastTime < 1000) {
                mCurTime = 0;
                mLastTime = 0;
                if (listener != null) {
                    LogUtil.i("navTag", "触发双击重新加载");
                    listener.onDoubleClick(nav, navList.get(nav).getBarName());
                }
            }
        } else {
            // With curNav at -1 this call returns at once.
            checkItem(curNav, false);
            curNav = nav;
            checkItem(curNav, true);
            // The range check at the top keeps nav below navList.size() for this read.
            if (listener != null)
                listener.onSelected(nav, navList.get(curNav).getBarName());
        }
    }
    private void checkItem(int index, boolean isCheck) {
        // Skips -1, indexes past the list and null entries.
        if (index < 0 || index >= navList.size() || navList.get(index) == null) return;
        BaseNav baseNav = navList.get(index);
        ImageView imageView = imageViews.get(index);
        TextView textView = textViews.get(index);
        // Empty defaults: when the chosen icon or color is empty, the slot keeps its current image
        // or text color.
        String icon = "";
        String color = "";
        if (isCheck) {
            icon = baseNav.getLightIcon();
            color = baseNav.getLightColor();

        } else {
            icon = baseNav.getDarkIcon();
            color = baseNav.getDarkColor();
        }
        if (!TextUtils.isEmpty(icon)) {
            // Every "svg" substring is replaced, for example "a.svg" becomes "a.png".
            if (icon.contains("svg")) icon = icon.replace("svg", "png");
            ImageManager.showImage(icon, imageView);
        }
        if (!WTSTool.isEmptyString(color)) textView.setTextColor(ViewUtil.getColorByString(color));
        // The title is set in both states.
        textView.setText(baseNav.getBarName());
    }
    /**
     * onSelected fires when the selection changes; onDoubleClick fires when the current slot is
     * chosen again within 1000 ms.
     */
    public interface OnBaseNavSelectedListener {
        void onSelected(int nav, String name);
        /**
         * 双击刷新页面
         * @param nav
         * @param name
         */
        void onDoubleClick(int nav, String name);
    }
}
