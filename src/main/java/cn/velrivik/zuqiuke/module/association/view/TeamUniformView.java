/*
 * Shows a team kit as three stacked image views for coat, pants and socks, each colored by
 * converting a color string with ViewUtil. The three constructors chain down to the full one,
 * which inflates the layout once. setUniform clears any part whose color is empty. setColor and
 * the single-part setters instead leave an empty part unchanged.
 */
package cn.velrivik.zuqiuke.module.association.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.Uniform;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;

public class TeamUniformView extends LinearLayout {
    private Context context;
    private ImageView ivTop;
    private ImageView ivMiddle;
    private ImageView ivBottom;

    public TeamUniformView(Context context) {
        this(context, null);
    }

    public TeamUniformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamUniformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the parent attaches the inflated layout to this LinearLayout, so the
        // returned view is this and the lookups search its children.
        View view = View.inflate(context, R.layout.view_team_uniform,this);
        ivTop = (ImageView) view.findViewById(R.id.iv_top);
        ivMiddle = (ImageView) view.findViewById(R.id.iv_middle);
        ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
    }

    public void setUniform(Uniform uniform) {
        // Expects a non-null uniform. For example, an empty coat color with a pants color set
        // clears the top background and colors the middle one.
        String coatColor = uniform.getCoatColor();
        if (WTSTool.isEmptyString(coatColor)){
            ivTop.setBackground(null);
        }else {
            setTopColor(coatColor);
        }
        String pantsColor = uniform.getPantsColor();
        if (WTSTool.isEmptyString(pantsColor)){
            ivMiddle.setBackground(null);
        }else {
            setMiddleColor(pantsColor);
        }
        String socksColor = uniform.getSocksColor();
        if (WTSTool.isEmptyString(socksColor)){
            ivBottom.setBackground(null);
        }else {
            setBottomColor(socksColor);
        }
    }

    /**
     * Unlike setUniform, an empty or null argument keeps that part's current background instead of
     * clearing it, so a reused view still shows its previous color for that part.
     */
    public void setColor(String top,String middle,String bottom){
        setTopColor(top);
        setMiddleColor(middle);
        setBottomColor(bottom);
    }

    public void setTopColor(String topColor){
        if (!WTSTool.isEmptyString(topColor)){
            int color = ViewUtil.getColorByString(topColor);
            ivTop.setBackgroundColor(color);
        }
    }

    public void setMiddleColor(String middleColor){
        if (!WTSTool.isEmptyString(middleColor)) {
            int color = ViewUtil.getColorByString(middleColor);
            ivMiddle.setBackgroundColor(color);
        }
    }

    public void setBottomColor(String bottomColor){
        if (!WTSTool.isEmptyString(bottomColor)) {
            int color = ViewUtil.getColorByString(bottomColor);
            ivBottom.setBackgroundColor(color);
        }
    }
}
