/*
 * A progress dialog that animates its image by swapping between eleven drawable frames. onCreate
 * sets the layout and starts a handler message that reschedules itself; each message shows the
 * next frame while isStop is false. Detaching from the window sets isStop, so the next tick stops
 * the loop. Reattaching restarts the loop only if it had been stopped.
 */
package cn.velrivik.zuqiuke.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.R;

public class LoadingDialog extends ProgressDialog{
	private ImageView mImageView;
	private AnimationDrawable mAnimation;
	private Context mContext;
	private int mResid;
	private String oldLoadingTip;
	private int count=0;
	private boolean isStop;
	private int index=0;
	
	/**
	 * There are eleven frames. The wrap check in the handler uses the literal 11, so it must match
	 * the length of this array.
	 */
	private int[] animotionResources = {R.drawable.jzdh0001,R.drawable.jzdh0003,R.drawable.jzdh0005,
			R.drawable.jzdh0007,R.drawable.jzdh0009,R.drawable.jzdh0011,
			R.drawable.jzdh0013,R.drawable.jzdh0015,R.drawable.jzdh0017,R.drawable.jzdh0019,R.drawable.jzdh0021,};
	
	private static final int MSG_START = 1003;
	// Cycles through the animation frames every 50 ms until the dialog is detached
	private Handler handler_pd=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==MSG_START){
				if(!isStop){
					// The index moves forward before drawing, so the first tick shows the second
					// frame. From index 10 it goes to 11 and wraps to 0.
					index++;
					if(index>=11)
						index=0;
					mImageView.setImageResource(animotionResources[index]);
					handler_pd.sendEmptyMessageDelayed(MSG_START, 50);
				}
			}
		};
	};
	
	public LoadingDialog(Context context) {
		super(context);
		this.mContext = context;
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	private void initView(){
		setContentView(R.layout.progress_dialog);
		mImageView = (ImageView) findViewById(R.id.loadingIv);
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This check keeps the first show, which initData has already scheduled, from queueing a
		// second loop.
		if(isStop){
			isStop = false;
			handler_pd.removeMessages(MSG_START);
			handler_pd.sendEmptyMessageDelayed(MSG_START, 50);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isStop = true;
	}
	
	private void initData() {
			isStop = false;
			handler_pd.sendEmptyMessageDelayed(MSG_START, 50);
	}
}
