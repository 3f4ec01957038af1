/*
 * Loads the color list from UrlConstant.LOAD_COLOR_LIST through HttpManager and reads each
 * returndata element into a ColorBean with Gson. The list is then either handed to a listener or
 * shown in a color picker that reports the chosen bean's id and code. Both loaders replace the
 * colorBeans field on every successful response. The static helpers need no instance: they fill
 * image and text views with defaults, show or hide the base activities' progress bars and format
 * an unread badge.
 */
package cn.velrivik.zuqiuke.module.me.http;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.base.BaseFragmentActivity;
import cn.velrivik.zuqiuke.base.HttpManager;
import cn.velrivik.zuqiuke.module.entities.ColorBean;
import cn.velrivik.zuqiuke.module.manager.PhotoViewManager;
import cn.velrivik.zuqiuke.module.view.ColorPickerDialog;
import cn.velrivik.zuqiuke.module.view.ColorPickerSwatch;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.ImageManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Color loading plus small view helpers. getInstance keeps one shared instance and points it at
 * the Activity passed on each call.
 */
public class CommonManager {

    private static CommonManager instance;
    private Activity mContext;
    private List<ColorBean> colorBeans;

    public CommonManager(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * The null check runs twice so that only one thread creates the instance. mContext is then
     * overwritten outside the lock on every call, so any later use of the instance, from any
     * caller, runs against the newest Activity.
     */
    public static CommonManager getInstance(Activity context) {
        if (instance == null) {
            synchronized (PhotoViewManager.class) {
                if (instance == null) {
                    instance = new CommonManager(context);
                }
            }
        }
        instance.mContext = context;
        return instance;
    }

    public interface  OnColorListener{
        void onSelected(int color,String id,String code);
    }
    private FragmentManager fm;
    /**
     * Fetches the colors and, when the response succeeds, opens the picker on the FragmentManager
     * passed to this call.
     */
    public void parseColor(final FragmentManager fm, final OnColorListener onColorListener){
        HttpManager.getInstance(mContext).get(UrlConstant.LOAD_COLOR_LIST, new HttpManager.HttpManagerListener() {
            @Override
            public void onSuccess(String result, HttpManager.HttpManagerListener listener) {
                JsonArray data = GsonUtils.getInstance().parseJsonElement2Array(result, "returndata");
                colorBeans = new ArrayList<>();
                for (JsonElement jsonElement:data){
                    colorBeans.add(new Gson().fromJson(jsonElement,ColorBean.class));
                }
                showColorPickerDialog(colorBeans, fm,onColorListener);
            }
        });
    }

    public interface OnLoadColorListener {
        void onSuccess(List<ColorBean> colorBeans);
    }

    /**
     * Shares the parsing of parseColor but hands the fresh list to the listener instead of showing
     * a dialog. A null listener still refreshes the colorBeans field.
     */
    public void loadColorList(final OnLoadColorListener ocll) {
        HttpManager.getInstance(mContext).get(UrlConstant.LOAD_COLOR_LIST, new HttpManager.HttpManagerListener() {
            @Override
            public void onSuccess(String result, HttpManager.HttpManagerListener listener) {
                JsonArray data = GsonUtils.getInstance().parseJsonElement2Array(result, "returndata");
                colorBeans = new ArrayList<>();
                for (JsonElement jsonElement:data){
                    colorBeans.add(new Gson().fromJson(jsonElement,ColorBean.class));
                }

                if (ocll != null) {
                    ocll.onSuccess(colorBeans);
                }
            }
        });
    }

    private static final String COLOR_PICKER = "colorpicker";
    /**
     * Each code has any "0x" removed and "#" prepended before Color.parseColor, so "0xFF8800"
     * becomes "#FF8800"; a code that cannot be parsed throws before the dialog is built. lst holds
     * the same values as colors so that a picked color int can be mapped back to its bean.
     */
    public void showColorPickerDialog(final List<ColorBean> colorBeans, FragmentManager fm, final OnColorListener listener) {
        final List<Integer> lst = new ArrayList<>();
        final int[] colors = new int[colorBeans.size()];
        for (int i = 0; i < colorBeans.size(); i++) {
            String code = colorBeans.get(i).getCode();
            lst.add(Color.parseColor("#" + code.replace("0x", "")));
            colors[i] = Color.parseColor("#" + code.replace("0x", ""));
        }
        final ColorPickerDialog mColorDialog = new ColorPickerDialog();
        mColorDialog.initialize(R.string.color_picker_dialog_title, colors, Color.YELLOW, 3, 2);
        mColorDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // indexOf returns the first match, so when two beans share a color, the first
                // bean's id and code are reported.
                ColorBean colorBean = colorBeans.get(lst.indexOf(color));
                String id = colorBean.getId();
                String code = colorBean.getCode();
                listener.onSelected(color,id,code);
            }
        });
        mColorDialog.show(fm, COLOR_PICKER);
    }

    /**
     * A null or empty url shows the local resource; otherwise ImageManager loads the url into the
     * view.
     */
    public static void setImageView(ImageView imageView, int resId, String url){
        if (TextUtils.isEmpty(url)){
            imageView.setImageResource(resId);
        }else {
            ImageManager.showImage(url,imageView);
        }
    }

    /**
     * Treats the literal string "null" like an empty value and shows the fixed placeholder 未知
     * instead.
     */
    public static void setTextViewDefault(TextView textView, String txt){
        if (TextUtils.isEmpty(txt)||"null".equals(txt)){
            textView.setText("未知");
        }else{
            textView.setText(txt);
        }
    }

    /**
     * Uses the same rule, but the caller's def replaces the placeholder unless def is itself null
     * or empty.
     */
    public static void setTextViewDefault(TextView textView, String txt, String def){
        if (TextUtils.isEmpty(txt)||"null".equals(txt)){
            textView.setText(TextUtils.isEmpty(def)?"未知":def);
        }else{
            textView.setText(txt);
        }
    }

    /**
     * Only BaseActivity and BaseFragmentActivity are recognised, here and in showProgressBar; any
     * other Activity is left unchanged.
     */
    public static void dismissProgressBar(Activity context){
        if (context instanceof BaseActivity){
            ((BaseActivity) context).dismissProgressBar();
        }else if (context instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) context).dismissProgressBar();
        }
    }
    public static void showProgressBar(Activity context){
        if (context instanceof BaseActivity){
            ((BaseActivity) context).showProgressBarVisible();
        }else if (context instanceof BaseFragmentActivity){
            ((BaseFragmentActivity) context).showProgressBarVisible();
        }
    }
    /**
     * Hides the badge for zero or negative counts, shows counts from 1 to 99 as digits and caps
     * larger counts, so 150 shows as 99+.
     */
    public static void setTabUnread(int message_notification, TextView tv){
        if (message_notification<=0){
            tv.setVisibility(View.GONE);
        }else{
            if (message_notification<=99){
                tv.setText(message_notification+"");
            }else{
                tv.setText("99+");
            }
            tv.setVisibility(View.VISIBLE);
        }
    }
}
