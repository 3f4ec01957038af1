/*
 * Shows a static QR code screen under a titled top bar whose back button closes the activity.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.os.Bundle;
import android.view.View;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {


    private CommonTopBar mTopBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
        setListeners();
    }

    @Override
    protected void setListeners() {
        mTopBar.setOnBackListener(this);
    }

    private void initView() {
        mTopBar=(CommonTopBar)findViewById(R.id.top_bar);
        mTopBar.setTitle("绿茵场二维码");
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's back view is handled; clicks from any other view are ignored.
        if(v==mTopBar.getBackView()){
            finish();
        }
    }
}
