/*
 * Shows a title field, a three-way level radio group and a traffic checkbox, all preset from the
 * constructor. The sure button reports the edited values. Levels map to radio ids by position in
 * LEVEL_IDS: level n checks LEVEL_IDS[n - 1], and a checked id at index i is reported as level i +
 * 1.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.velrivik.zuqiuke.R;

/**
 * Live settings: title, level (1 标清, 2 高清, 3 超清) and whether traffic is shown. "确定" hands
 * the three values to onRightClick, "取消" calls onLeftClick. Either closes the dialog.
 */
public class DialogLiveSetting extends Dialog implements View.OnClickListener {

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick(String title, int level, boolean showTraffic);
    }

    /**
     * Order matters: index 0 is level 1, so reordering this array changes which level each button
     * stands for.
     */
    private static final int[] LEVEL_IDS = {R.id.rb_live_level_1, R.id.rb_live_level_2, R.id.rb_live_level_3};

    private String liveName;
    private int level;
    private boolean showTraffic;
    private OnButtonClickListener listener;

    private EditText etTitle;
    private RadioGroup rgLevel;
    private CheckBox cbTraffic;

    public DialogLiveSetting(Context context, String liveName, int level, boolean showTraffic, OnButtonClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.liveName = liveName;
        this.level = level;
        this.showTraffic = showTraffic;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_setting);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        etTitle = (EditText) findViewById(R.id.et_live_title);
        rgLevel = (RadioGroup) findViewById(R.id.rg_live_level);
        cbTraffic = (CheckBox) findViewById(R.id.cb_live_traffic);
        etTitle.setText(liveName);
        // An out-of-range level, such as 0, 4 or a negative value, leaves no button checked
        // instead of indexing outside the array.
        if (level >= 1 && level <= LEVEL_IDS.length) {
            rgLevel.check(LEVEL_IDS[level - 1]);
        }
        cbTraffic.setChecked(showTraffic);
        findViewById(R.id.btn_setting_cancel).setOnClickListener(this);
        findViewById(R.id.btn_setting_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_setting_sure) {
            // Starts from the constructor's level, so when no button is checked the original level
            // is reported unchanged. For example, level 0 passed in with nothing picked gives 0
            // back.
            int chosen = level;
            for (int i = 0; i < LEVEL_IDS.length; i++) {
                if (rgLevel.getCheckedRadioButtonId() == LEVEL_IDS[i]) {
                    chosen = i + 1;
                }
            }
            listener.onRightClick(etTitle.getText().toString(), chosen, cbTraffic.isChecked());
        } else {
            listener.onLeftClick();
        }
    }
}
