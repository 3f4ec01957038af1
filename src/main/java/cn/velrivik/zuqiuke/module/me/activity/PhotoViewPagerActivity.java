/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, with one
 * NewImageDetailFragment per page and a "current of total" indicator. When the tools flag is set,
 * a bottom bar shows the like count, like state and comment for each page. These come from a
 * TeamPicturesBean list that SystemManager's other manager holds under the photo_list key, so that
 * list must match the URL array index by index. The save button takes a bitmap from the same
 * shared store under "bitmap", writes it as a JPEG and adds it to the system gallery; onDestroy
 * clears that entry. ToLike posts a like toggle and, on success, updates both the checkbox and the
 * bean.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragmentActivity;
import cn.velrivik.zuqiuke.base.HttpManager;
import cn.velrivik.zuqiuke.module.entities.TeamPicturesBean;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.manager.SystemManager;
import cn.velrivik.zuqiuke.module.me.fragment.NewImageDetailFragment;
import cn.velrivik.zuqiuke.module.view.HackyViewPager;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.SmileUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoViewPagerActivity extends BaseFragmentActivity {

    /**
     * Intent extra keys. EXTRA_PHOTO_LIST is not read from the intent: it is the key for
     * SystemManager's shared data store (see onCreate).
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IS_OPEN_TOOLS = "is_open_tools";
    public static final String EXTRA_PHOTO_LIST = "photo_list";
    public static final String EXTRA_ISPLAYER = "isPlayer";
    /**
     * Bundle key for the current page. onSaveInstanceState writes it, and when it is present in
     * onCreate it overrides the intent's start index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private HackyViewPager mPager;
    private int pagerPosition;
    private TextView indicator;

    private RelativeLayout rl_tools;
    private TextView tv_comment;
    private ImageView iv_save;
    private RelativeLayout rl_like;
    private CheckBox cb_like;

    private boolean is_open_tools;
    private ArrayList<TeamPicturesBean> photo_list;
    /**
     * Only updated while tools are open, in onPageSelected.
     */
    private int currentPosition = 0; //当前图片的位置
    private boolean isPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewpager);
        // Without an index extra the pager starts at page 0.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        is_open_tools = getIntent().getBooleanExtra(EXTRA_IS_OPEN_TOOLS, false);
        // Unchecked cast of whatever is stored under the key. It is only read in onPageSelected,
        // and only when tools are open.
        photo_list = (ArrayList<TeamPicturesBean>) SystemManager.getOtherManager().getData(EXTRA_PHOTO_LIST);
        isPlayer = getIntent().getBooleanExtra(EXTRA_ISPLAYER, false);
        mPager = (HackyViewPager) findViewById(R.id.ui_hackey_viewpager);
        rl_tools = (RelativeLayout) findViewById(R.id.rl_photo_viewpager_tools);
        tv_comment = (TextView) findViewById(R.id.tv_photo_viewpager_comment);
        iv_save = (ImageView) findViewById(R.id.iv_photo_viewpager_save);
        rl_like = (RelativeLayout) findViewById(R.id.rl_photo_viewpager_like);
        cb_like = (CheckBox) findViewById(R.id.cb_photo_viewpager_like);
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes ahead only when checkSaveFileAuth returns true. Otherwise the click
                // does nothing here.
                if (PermissionUtil.checkSaveFileAuth(PhotoViewPagerActivity.this)) {
                    // The bitmap comes from the shared store, not from the visible page.
                    // saveBitMap handles a null value with a failure toast.
                    Bitmap bitmap = (Bitmap) SystemManager.getOtherManager().getData("bitmap");
                    saveBitMap(bitmap);
                }
            }
        });

        //根据是否需要处理操作
        if (is_open_tools) {
            rl_tools.setVisibility(View.VISIBLE);
        } else {
            rl_tools.setVisibility(View.GONE);
        }

        // A null URL array gives an adapter with zero pages.
        PhotoViewPagerAdapter mAdapter = new PhotoViewPagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.ui_hackey_indicator);
        // The indicator starts at page 1 of the page count; with 5 URLs, viewpager_indicator is
        // formatted with 1 and 5. onPageSelected rewrites it from then on.
        String text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The bean at pager index arg0 is read from photo_list. A null content becomes an
                // empty string before SmileUtils turns it into spans sized to tv_comment's text
                // size.
                if (is_open_tools) {
                    cb_like.setText(photo_list.get(arg0).getPhotopraise());
                    Spannable span = SmileUtils.getSmiledText(mContext, photo_list.get(arg0).getContent() == null ? "" : photo_list.get(arg0).getContent(), tv_comment.getTextSize());
                    tv_comment.setText(span);
                    currentPosition = arg0;
                    // An isPraised of "0" leaves the box unchecked. Any other value, null
                    // included, checks it.
                    cb_like.setChecked(!"0".equals(photo_list.get(arg0).getIsPraised()));
                }


                // Page indexes are zero-based, so the third of 5 pages shows 3 and 5.
                String text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // The listener is attached before setCurrentItem, so moving to a page other than the
        // current one runs onPageSelected and fills the indicator and bar for it.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared bitmap reference, so later readers of "bitmap" get null rather than
        // this screen's image.
        SystemManager.getOtherManager().setData("bitmap", null);
    }

    /**
     * A uid of "-1" from getUid means not logged in: it opens the login screen and sends no
     * request. Otherwise the body is one "json" field holding photoId and uid. A placeType of "1"
     * selects the player-picture endpoint; anything else selects the team-or-match endpoint.
     */
    protected void ToLike(final TeamPicturesBean bean, final CheckBox cb_like) {
        if (PreferenceUtils.getUid().equals("-1")) {//未登录
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            return;
        }
        Map<String, String> likeUpsHashMap = new HashMap<String, String>();
        likeUpsHashMap.put("photoId", bean.getPhotoid());
        likeUpsHashMap.put("uid", PreferenceUtils.getString("uid"));  //uid
        RequestParams params = new RequestParams();
        params.addBodyParameter("json", GsonUtils.getInstance().toJson(likeUpsHashMap));

        String spinnerItem = ("1".equals(bean.getPlaceType())) ? UrlConstant.PRAISE_PLAYER_PICTURE : UrlConstant.PRAISE_TEAM_OR_MATCH_PICTURE;
        HttpManager.getInstance(mContext).post(spinnerItem, params, new HttpManager.HttpManagerListener() {
            @Override
            public void onSuccess(String response, HttpManager.HttpManagerListener httpManagerListener) {
                // The toggle follows the checkbox's current state, not the response body. Unliking
                // turns a count of "12" into "11", stores "11" in the bean and sets isPraised to
                // "0". A count that is not an integer makes parseInt throw.
                if (cb_like.isChecked()) {
                    ToastUtil.show(mContext, "取消点赞成功");
                    cb_like.setChecked(false);
                    String like_count = cb_like.getText().toString();
                    int count = Integer.parseInt(like_count);
                    like_count = String.valueOf(count - 1);
                    cb_like.setText(String.valueOf(Integer.parseInt(cb_like.getText().toString()) - 1));
                    bean.setPhotopraise(like_count);
                    bean.setIsPraised("0");
                } else {
                    // Liking turns "12" into "13" on both the checkbox and the bean, and sets
                    // isPraised to "1".
                    ToastUtil.show(mContext, "点赞成功");
                    cb_like.setChecked(true);
                    String like_count = cb_like.getText().toString();
                    int count = Integer.parseInt(like_count);
                    like_count = String.valueOf(count + 1);
                    cb_like.setText(like_count);
                    bean.setPhotopraise(like_count);
                    bean.setIsPraised("1");
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so that onCreate can return to it after recreation.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments and rebuild them through
     * getItem. Each page is built from its URL alone.
     */
    private class PhotoViewPagerAdapter extends FragmentStatePagerAdapter {
        public String[] fileList;

        public PhotoViewPagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            return NewImageDetailFragment.newInstance(url);
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.length;
        }
    }

    private void saveBitMap(Bitmap bitmap) {

        // A null bitmap shows the failure toast and returns before any file work.
        if (bitmap == null) {
            ToastUtil.show(mContext, "图片保存失败");
            return;
        }

        // mkdir creates only the last path element, so the parent directory must already exist.
        File file = new File(MyApplication.DIR_COVER_IM);
        if (!file.exists()) {
            file.mkdir();
        }
        // 文件名为当前时间
        String name = System.currentTimeMillis() + ".jpg";
        // The name is appended with no separator, so DIR_COVER_IM must end with one.
        String fileName = MyApplication.DIR_COVER_IM + name;
        file = new File(fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // JPEG at quality 100. The finally block closes the stream even when compress or
                // flush throws, and the exception then reaches the catch below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), name, null);
            ToastUtil.show(mContext, "图片保存至系统/VelriVik/文件夹下");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "图片保存失败");
        }

        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
    }

}
