/*
 * Lets the user pick one of five proceeds types from a radio group and returns the choice to the
 * caller. The type passed in selects the initially checked button. The first new selection maps
 * back to a type code and finishes the screen with RESULT_OK.
 */
package cn.velrivik.zuqiuke.module.team.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;

/**
 * 添加球队收入
 */
public class TeamProceedsAddActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{


    /**
     * The type code is 1 through 5; initView maps each code to a radio button, and
     * onCheckedChanged maps back.
     */
    private int type;


    public static Intent getIntent(Context context,int type){
        Intent intent = new Intent(context,TeamProceedsAddActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopBarColor();
        setContentView(R.layout.activity_add_proceeds);

        // A missing extra defaults to 1, the player-charge option.
        type = getIntent().getIntExtra("type",1);
        initView();
    }

    private void initView(){
        initTitle();

        RadioGroup rgType = (RadioGroup) findView(R.id.rg_type);
        int checkedId;
        // Any code outside 1 to 5 falls through to the player-charge button. For example, 7 checks
        // rb_player_charge.
        switch (type){
            case 1:
            default:
                checkedId = R.id.rb_player_charge;
                break;
            case 2:
                checkedId = R.id.rb_fee;
                break;
            case 3:
                checkedId = R.id.rb_award;
                break;
            case 5:
                checkedId = R.id.rb_deposit_back;
                break;
            case 4:
                checkedId = R.id.rb_other;
                break;
        }

        // The button is checked before the listener is attached. If the order were reversed, this
        // programmatic check would run onCheckedChanged and close the screen at once.
        rgType.check(checkedId);
        rgType.setOnCheckedChangeListener(this);
    }

    private void initTitle(){
        CommonTopBar title = (CommonTopBar) findViewById(R.id.title_bar);
        title.setTitle("收款类型");
        title.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back_container:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id not listed here leaves type at its previous value.
        switch (checkedId){
            case R.id.rb_other:
                type = 4;
                break;
            case R.id.rb_award:
                type = 3;
                break;
            case R.id.rb_deposit_back:
                type = 5;
                break;
            case R.id.rb_fee:
                type = 2;
                break;
            case R.id.rb_player_charge:
                type = 1;
                break;
        }
        // Every selection ends the screen with the code under "type"; leaving by back sets no
        // result.
        Intent intent = new Intent();
        intent.putExtra("type",type);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
