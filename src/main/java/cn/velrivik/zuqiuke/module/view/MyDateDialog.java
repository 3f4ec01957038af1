/*
 * Builds and shows an AlertDialog around an inflated DatePicker, and returns the chosen year,
 * zero-based month and day through a listener. showDatePickerDialog inflates the picker view,
 * applies the optional bounds, start date and description, and sets the title (falling back to
 * 选择时间). It then attaches the two buttons before showing. The picker is kept in a field, so the
 * positive button reads it when tapped, and hideDayView works only after showDatePickerDialog has
 * created it.
 */
package cn.velrivik.zuqiuke.module.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.WTSTool;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择控件
 */
public class MyDateDialog {
    private Context mContext;
    private DatePicker mDatePicker;
    private AlertDialog.Builder mAlertDialog;
    private OnButtonClickListener listener;
    private Date defaultDate;
    private String title;
    private Date maxDate;
    private Date minDate;
    private String desc;
    private TextView txtDesc;

    public MyDateDialog(Context context, Date defaultDate, OnButtonClickListener listener) {
        mContext = context;
        this.listener = listener;
        this.defaultDate = defaultDate;
    }

    public MyDateDialog(Context context, Date defaultDate, String title, Date maxDate, String desc, OnButtonClickListener listener) {
        mContext = context;
        this.listener = listener;
        this.defaultDate = defaultDate;
        this.title = title;
        this.maxDate = maxDate;
        this.desc=desc;
    }

    public MyDateDialog(Context context, Date defaultDate, String title, Date maxDate, Date minDate, String desc, OnButtonClickListener listener) {
        mContext = context;
        this.listener = listener;
        this.defaultDate = defaultDate;
        this.title = title;
        this.maxDate = maxDate;
        this.minDate = minDate;
        this.desc = desc;
    }

    /**
     * 初始化日期选择控件
     */
    private View initDatePicker() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_date_dialog, null);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_dialog);
        txtDesc=(TextView)view.findViewById(R.id.txt_desc);
        // When defaultDate is null, the max and min bounds, the initial date and the description
        // are all left at the layout's defaults.
        if (defaultDate != null) {
            if (maxDate != null) {
                mDatePicker.setMaxDate(maxDate.getTime());
            }
            if (minDate != null) {
                mDatePicker.setMinDate(minDate.getTime());
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(defaultDate);
            // Calendar.MONTH is zero-based, matching DatePicker, so a default in March passes 2
            // here.
            mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

            // An empty description hides the text view entirely rather than leaving empty space.
            if(!WTSTool.isEmptyString(desc)){
                txtDesc.setText(desc);
            }else {
                txtDesc.setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * 隐藏日控件
     */
    public void hideDayView() {
        //获取顶层控件
        ViewGroup root1 = (ViewGroup) mDatePicker.getChildAt(0);
        //获取年、月、日控件集合
        ViewGroup root2 = (ViewGroup) root1.getChildAt(0);
        //获取日控件
        View view = root2.getChildAt(2);
        //隐藏日
        view.setVisibility(View.GONE);
    }

    /**
     * Each call inflates a fresh picker and builder, so the dialog can be shown again with the
     * same settings. hideDayView affects only the latest picker.
     */
    public void showDatePickerDialog() {
        View view = initDatePicker();
        mAlertDialog = new AlertDialog.Builder(mContext);
        if (WTSTool.isEmptyString(title)) {
            mAlertDialog.setTitle("选择时间");
        } else {
            mAlertDialog.setTitle(title);
        }
        initDialog(view);
        mAlertDialog.show();

    }

    private void initDialog(View view) {
        mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The picker values are read after dismissal from the still-referenced view. The
                // month stays zero-based, so a March pick reports onSure(year, 2, day).
                dialogInterface.dismiss();
                if (listener != null) {
                    int year = mDatePicker.getYear();
                    int month = mDatePicker.getMonth();
                    int day = mDatePicker.getDayOfMonth();
                    listener.onSure(year, month, day);
                }
            }
        });
        mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Only this button calls onCancel. Closing the dialog with the back key or an
                // outside touch calls neither listener method.
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        mAlertDialog.setView(view);
    }

    /**
     * Callers receive month in the range 0 to 11 and must add one to get a calendar month number.
     */
    public interface OnButtonClickListener {
        void onSure(int year, int month, int day);

        void onCancel();
    }

}
