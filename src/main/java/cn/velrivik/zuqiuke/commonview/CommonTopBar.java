package cn.velrivik.zuqiuke.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;

/**
 * Usage: 通常会有返回按钮可点击、中间标题文字、和一个可选的按钮
 * 
 */
public class CommonTopBar extends RelativeLayout {

	/**
	 * Every view reference below comes from the layout bar_common inflated in the two-argument
	 * constructor.
	 */
	private ImageView ivBack;
	private ImageView imageRigth;
	private TextView tvTitle;
	private TextView btnAction;
	private ImageView ivCenter;
	private TextView txtRed;
	private ImageView ivRed;

	private LinearLayout fl_center_container;
	/**
	 * 根容器
	 */
	private View rootView;
     /**
      * 左按钮容器
      */
	private FrameLayout fl_back_container;
	/**
	 * 右上角事件容器
	 */
	private FrameLayout fl_action_container;

	private FrameLayout frameClearWebViewCache;
	
	private Context mContext;

	private boolean whiteBar;
	private boolean showShare;

	public ImageView getImageRigth() {
		return imageRigth;
	}

	/**
	 * This constructor does not inflate bar_common or bind any view. The bar works only when
	 * created through the two-argument constructor, for example from XML.
	 */
	public CommonTopBar(Context context) {
		super(context, null);
	}

	public CommonTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Inflated into this view. Background setters act on bar_root, not on this RelativeLayout.
		LayoutInflater.from(context).inflate(
				R.layout.bar_common, this);
		ivBack = (ImageView) findViewById(R.id.bar_back);
		imageRigth = (ImageView) findViewById(R.id.bar_action_image);
		tvTitle = (TextView) findViewById(R.id.bar_title);
		btnAction = (TextView) findViewById(R.id.bar_action);
		ivCenter = (ImageView) findViewById(R.id.bar_title_icon);

		txtRed = (TextView) findViewById(R.id.tab_indicator_unread);
		ivRed = (ImageView) findViewById(R.id.iv_indicator_unread);

		this.rootView = findViewById(R.id.bar_root);
		fl_back_container = (FrameLayout) findViewById(R.id.fl_back_container);
		fl_center_container = (LinearLayout) findViewById(R.id.fl_center_container);
		
		fl_action_container = (FrameLayout) findViewById(R.id.fl_action_container);
		frameClearWebViewCache = (FrameLayout) findViewById(R.id.fl_clear_web_cache);
	}

	/**
	 * 设置背景资源
	 * 
	 * @param resid
	 */
	public void setBackground(int resid) {
		rootView.setBackgroundResource(resid);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Overridden so the color lands on the inflated root instead of this container.
		rootView.setBackgroundColor(color);
	}

	/**
	 * Context.getColor needs API 23. The back icon is swapped only if the back container is
	 * visible at call time. The share icon is refreshed only if it was already shown.
	 */
	public void setWhiteBackgroundColor() {
		whiteBar = true;
		rootView.setBackgroundColor(mContext.getColor(R.color.white));
		if (fl_back_container.getVisibility() == View.VISIBLE) {
			ivBack.setImageResource(R.drawable.action_button_back_black);
		}
		if (showShare) {
			showShareAction(true);
		}
		tvTitle.setTextColor(mContext.getColor(R.color.color_text));
	}

	public void showShareAction(boolean white) {

		showShare = true;
		fl_action_container.setVisibility(View.VISIBLE);
		imageRigth.setVisibility(View.VISIBLE);
		// Once whiteBar is set, the share icon is black whatever the argument.
		imageRigth.setImageResource(white || whiteBar ? R.drawable.icon_share_black
				: R.drawable.icon_share);

	}

	/**
	 * 设置back按钮的显示(View的Constance)
	 */
	public void setBackVisibility(boolean visible) {
		// INVISIBLE keeps the container's layout space, unlike GONE.
		fl_back_container.setVisibility(visible ? View.VISIBLE
				: View.INVISIBLE);
	}

	public void setCenterVisibility(boolean visible) {
		fl_center_container
				.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

	}

	public void setActionVisibility(boolean visible) {
		fl_action_container.setVisibility(visible ? View.VISIBLE
				: View.INVISIBLE);
	}

	public void setLeftUnReadCount(int leftUnReadCount) {

		// A count of zero or below hides the badge. A count of 3 shows "3".
		if (leftUnReadCount > 0) {
			txtRed.setVisibility(View.VISIBLE);
			txtRed.setText(leftUnReadCount + "");

		} else {
			txtRed.setVisibility(View.INVISIBLE);
		}
	}

	public void showLeftUnReadMark(boolean hasUn) {
		ivRed.setVisibility(hasUn ? View.VISIBLE : View.INVISIBLE);

	}

	public String getTitle() {
		return tvTitle.getText().toString();
	}

	/** 设置对back按钮的监听 */
	public void setOnBackListener(OnClickListener listener) {
		fl_back_container.setOnClickListener(listener);
	}

	/**
	 * 设置清理webCache监听
	 */
	public void setOnClearWebCacheListener(OnClickListener listener) {
		frameClearWebViewCache.setOnClickListener(listener);
	}

	/**
	 * 设置back图片大小
	 */
	public void setBackImageSize(int width, int height) {
		// Replaces any earlier layout params. They are FrameLayout params, centered in the parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		ivBack.setLayoutParams(params);
	}

	public void setActionImage(int resId) {
		setActionVisibility(true);
		imageRigth.setVisibility(View.VISIBLE);
		imageRigth.setImageResource(resId);
	}

	public View getActionImage() {
		return imageRigth;
	}

	public void setActionEnable(boolean enable) {
		// Enabled state and visibility change together, so a disabled action is also hidden.
		// setActionButtonEnable does the same.
		fl_action_container.setEnabled(enable);
		fl_action_container.setVisibility(enable ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * 设置对中间组件的监听
	 * 
	 * @param listener
	 */
	public void setOnCenterListener(OnClickListener listener) {
		fl_center_container.setOnClickListener(listener);
	}

	/**
	 * 设置对右侧按钮的监听
	 * 
	 * @param listener
	 */
	public void setOnActionListener(OnClickListener listener) {
		fl_action_container.setOnClickListener(listener);
	}

	/**
	 * 设置文本标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int title) {
		tvTitle.setText(title);
	}

	public String getActionText() {
		return btnAction.getText().toString();
	}

	/**
	 * 设置右侧文本并显示
	 * 
	 * @param text
	 */
	public void setActionText(String text) {
		// Only this overload makes the button visible. The int overload leaves visibility
		// unchanged.
		btnAction.setVisibility(View.VISIBLE);
		btnAction.setText(text);
	}

	public void setActionText(int text) {
		btnAction.setText(text);
	}

	public void setActionTextRes(int actionTxtResId) {
		// Applies the resource as the button's background.
		btnAction.setBackgroundResource(actionTxtResId);
	}
	public void setActionLayoutParams(int width,int height){
		btnAction.setLayoutParams(new FrameLayout.LayoutParams(width, height,
				Gravity.CENTER));
	}
	/**
	 * 获取右侧文本按钮
	 * 
	 * @return
	 */
	public TextView getActionButton() {
		return btnAction;
	}

	/**
	 * 获得ImageView
	 * 
	 * @return 返回ImageView
	 */
	public ImageView getBackImageView() {
		return ivBack;
	}

	public void setBackView(int resid) {
		ivBack.setImageResource(resid);
	}

	public void setBackView(Drawable resid) {
		ivBack.setImageDrawable(resid);
	}

	public FrameLayout getBackView() {
		return fl_back_container;
	}

	public LinearLayout getCenterView() {
		return fl_center_container;
	}

	public FrameLayout getActionView() {
		return fl_action_container;
	}

	public TextView getTitleView() {
		return tvTitle;
	}

	public void setCenterIcon(Bitmap bitmap) {

		ivCenter.setImageBitmap(bitmap);
		ivCenter.setVisibility(View.VISIBLE);

	}

	/**
	 * 设置title图标
	 * 
	 * @param resid
	 */
	public void setCenterIcon(int resid) {
		ivCenter.setImageResource(resid);
		ivCenter.setVisibility(View.VISIBLE);
	}

	public void setOnCenterIconClickListener(OnClickListener listener) {
		ivCenter.setOnClickListener(listener);
	}

	/** 设置按钮使能状态 */
	public void setActionButtonEnable(boolean fla) {

		fl_action_container.setVisibility(fla ? View.VISIBLE
				: View.INVISIBLE);
		fl_action_container.setEnabled(fla);

	}

}
