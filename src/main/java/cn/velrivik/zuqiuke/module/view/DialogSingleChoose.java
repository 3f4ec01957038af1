/*
 * Builds one full-width, 46dp TextView row per option string, in list order, under the title in
 * dialog_single_choose. Each row keeps its own index. A tap on a row closes the dialog and reports
 * that index. Back or an outside touch closes the dialog without reporting.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.velrivik.zuqiuke.R;

/**
 * A title over a list of options; tapping an option closes the dialog and reports its index.
 */
public class DialogSingleChoose extends Dialog {

    public interface OnOptionClickListener {
        void onOptionClick(int pos);
    }

    private String title;
    private List<String> options;
    private OnOptionClickListener listener;

    public DialogSingleChoose(Context context, String title, List<String> options, OnOptionClickListener listener) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.options = options;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choose);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ((TextView) findViewById(R.id.txt_choose_title)).setText(title);
        LinearLayout conOptions = (LinearLayout) findViewById(R.id.con_choose_options);
        // 46dp converted to px for the current screen; at density 3 that is 138 px.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46,
                getContext().getResources().getDisplayMetrics());
        // options must be non-null; an empty list gives a dialog with only the title.
        for (int i = 0; i < options.size(); i++) {
            // Copied to a final local so each click handler keeps its own index, because the
            // changing loop variable cannot be captured.
            final int pos = i;
            TextView option = new TextView(getContext());
            option.setText(options.get(i));
            option.setTextColor(0xFF333333);
            option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            option.setGravity(Gravity.CENTER);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onOptionClick(pos);
                    }
                }
            });
            conOptions.addView(option, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // An outside touch closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }
}
