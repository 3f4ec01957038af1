/*
 * Binds one court entry to a list row. The base constructor builds the row through initItemView.
 * Later, setData passes a CourtAreaModel to initData, which fills in the portrait and the name,
 * then shows either a match count or an add button.
 */
package cn.velrivik.zuqiuke.module.association.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.association.model.CourtAreaModel;
import cn.velrivik.zuqiuke.module.entities.MHAddressModel;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.WTSTool;

public class AssociationCourtHolder extends MHBaseHolder<CourtAreaModel> {

    /**
     * This field and isShowCheck are assigned only after super(context) has already called
     * initItemView, so initItemView cannot read them.
     */
    private OnDTDataManagerCourtHolderListener listener;

    private boolean isShowCheck;
    /**
     * These view fields are filled while the base constructor runs. They have no initializers
     * because Java runs field initializers after super(context) returns, and an initializer would
     * reset them to null.
     */
    private ImageView imageAvatar;
    private TextView txtName;
    private TextView txtCount;
    private TextView btnAdd;

    private CourtAreaModel data;
    public AssociationCourtHolder(Context context,boolean isShowCheck,OnDTDataManagerCourtHolderListener listener) {
        super(context);
        this.listener = listener;
        this.isShowCheck = isShowCheck;
    }

    @Override
    public View initItemView() {
        // With a null parent, the layout parameters on the XML root are not applied until a parent
        // assigns them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dt_row_data_manager_court,null,false);
        imageAvatar = (ImageView) view.findViewById(R.id.iv_portrait);
        txtName = (TextView) view.findViewById(R.id.txt_name);
        txtCount = (TextView) view.findViewById(R.id.txt_match_count);
        btnAdd = (TextView) view.findViewById(R.id.btn_add);

        return view;
    }

    @Override
    public void initData(final CourtAreaModel data) {
        this.data = data;
        ImageManager.showImage(data.getPortrait(), imageAvatar, R.drawable.dt_default_court_icon);
        txtName.setText(WTSTool.isEmptyString(data.getName())?UNKNOW:data.getName());
        // Exactly one of the two views stays visible. For example, 3 matches shows "比赛场次：3场" and
        // hides the add button, while 0 or a negative count hides the count and shows the button.
        if (data.getTotalMatches()>0){
            txtCount.setVisibility(View.VISIBLE);
            btnAdd.setVisibility(View.GONE);
            txtCount.setText("比赛场次："+data.getTotalMatches()+"场");
        }else {
            txtCount.setVisibility(View.GONE);
            btnAdd.setVisibility(View.VISIBLE);
        }
    }


    public interface OnDTDataManagerCourtHolderListener {
        void onCourtClick(MHAddressModel address);

        void onCourtEditClick(MHAddressModel address);

    }
}
