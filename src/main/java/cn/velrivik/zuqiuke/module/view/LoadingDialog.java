/*
 * Shows a loading spinner built from a frame animation, using the default dialog theme and without
 * dimming the screen behind it.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.R;

/**
 * 自定义等待加载对话框
 */
public class LoadingDialog extends Dialog {
	private ImageView mImageView;
	private AnimationDrawable mAnimation;
	private String oldLoadingTip;
	private int mResid;
	private int count = 0;
	private Context mContext;

	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		mResid = R.drawable.anim_loading;
		// Together with setCancelable(true) in onCreate, this lets the back key dismiss the dialog
		// but not a touch outside.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCancelable(true);
		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.progress_dialog);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
	}

	private void initData() {

		mImageView.setBackgroundResource(mResid);
		mAnimation = (AnimationDrawable) mImageView.getBackground();
		// Started from a posted runnable so the animation begins once the image view is attached,
		// since starting an AnimationDrawable during onCreate may not take effect.
		mImageView.post(new Runnable() {
			@Override
			public void run() {
				// 开启动画
				mAnimation.start();
			}
		});

	}

	public void setContent(String context) {
	}

}
