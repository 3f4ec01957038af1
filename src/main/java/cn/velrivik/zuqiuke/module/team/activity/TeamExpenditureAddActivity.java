/*
 * Lets the user pick a payment type from a radio group and returns it as an int to the calling
 * screen. The incoming type code preselects its button. The first change of selection maps the
 * checked button back to a code from 1 to 8, sets it as the result and closes the screen.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.utils.ToastUtil;

public class TeamExpenditureAddActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Holds the payment type code from 1 to 8. Code 1 is also the default when the intent has no
     * "type" extra.
     */
    private int type;

    public static Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, TeamExpenditureAddActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarColor();
        setContentView(R.layout.activity_add_expenditure);
        type = getIntent().getIntExtra("type", 1);
        initView();
    }

    private void initView() {
        initTitle();
        RadioGroup rgType = (RadioGroup) findView(R.id.rg_type);
        int typeId;
        // Codes outside 1 to 8 fall to the default label and preselect the match button, the same
        // as code 1.
        switch (type){
            default:case 1:typeId = R.id.rb_match;
                break;
            case 2:typeId = R.id.rb_activity;
                break;
            case 3:typeId = R.id.rb_register;
                break;
            case 4:typeId = R.id.rb_deposit;
                break;
            case 5:typeId = R.id.rb_deposit_cost;
                break;
            case 6:typeId = R.id.rb_other;
                break;
            case 7:typeId = R.id.rb_player_charge_back;
                break;
            case 8:typeId = R.id.rb_training;
                break;
        }
        // The button is checked before the change listener is attached, so preselecting does not
        // fire onCheckedChanged and close the screen at once.
        rgType.check(typeId);
        rgType.setOnCheckedChangeListener(this);
        rgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(mContext, "点击来了");
            }
        });
    }

    private void initTitle() {
        CommonTopBar titleBar = (CommonTopBar) findViewById(R.id.title_bar);
        titleBar.setTitle("付款类型");
        titleBar.setOnBackListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_container:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This mirrors the mapping in initView. An id not listed here leaves type at its previous
        // value, and that value is still returned.
        switch (checkedId){
            case R.id.rb_activity:
                type = 2;
                break;
            case R.id.rb_deposit:
                type = 4;
                break;
            case R.id.rb_deposit_cost:
                type = 5;
                break;
            case R.id.rb_match:
                type = 1;
                break;
            case R.id.rb_other:
                type = 6;
                break;
            case R.id.rb_player_charge_back:
                type = 7;
                break;
            case R.id.rb_register:
                type = 3;
                break;
            case R.id.rb_training:
                type = 8;
                break;
        }
        // Any change of selection ends the screen with RESULT_OK, so there is no separate confirm
        // step.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
