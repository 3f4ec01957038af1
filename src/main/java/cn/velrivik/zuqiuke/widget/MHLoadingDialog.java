/*
 * A progress dialog that animates its image by cycling eleven drawable frames through a handler
 * message that reschedules itself every 50 ms. onCreate binds the image view and starts the loop.
 * Detaching sets isStop, so the next tick ends without rescheduling. Every attach restarts the
 * loop.
 */
package cn.velrivik.zuqiuke.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.R;

public class MHLoadingDialog extends ProgressDialog{
	private ImageView mImageView;
	private String msg;
	private boolean isStop;
	private int index=0;
	
	private int[] animotionResources = {R.drawable.jzdh0001,R.drawable.jzdh0003,R.drawable.jzdh0005,
			R.drawable.jzdh0007,R.drawable.jzdh0009,R.drawable.jzdh0011,
			R.drawable.jzdh0013,R.drawable.jzdh0015,R.drawable.jzdh0017,R.drawable.jzdh0019,R.drawable.jzdh0021,};
	
	private static final int MSG_START = 1003;
	// Cycles through the animation frames every 50 ms until the dialog is detached
	private Handler handler_pd=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==MSG_START){
				if(!isStop){
					index++;
					// Wraps after the last frame: index 10 becomes 11, then 0.
					if(index>=11)
						index=0;
					mImageView.setImageResource(animotionResources[index]);
					handler_pd.sendEmptyMessageDelayed(MSG_START, 50);
				}
			}
		};
	};
	
	public MHLoadingDialog(Context context,String msg) {
		super(context);
		this.msg = msg;
		setCanceledOnTouchOutside(false);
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
		// This runs on every attach, including the first one after onCreate. initData removes any
		// queued tick first, so repeated starts still leave only one loop.
		initData();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		isStop = true;
	}
	
	private void initData() {
			isStop = false;
			handler_pd.removeMessages(MSG_START);
			handler_pd.sendEmptyMessageDelayed(MSG_START, 50);
	}
}
