/*
 * Shows area names as grid buttons, each one third of the parent's width. Tapping a cell stores
 * the area name and id as an OK result on the hosting activity. The tag then picks what is saved:
 * 0 edits the team's area, 1 edits the user's own profile, and 2 edits a match's area through
 * MatchHttpManager. Any other tag finishes the activity at once.
 */
package cn.velrivik.zuqiuke.module.me.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.HttpManager;
import cn.velrivik.zuqiuke.module.entities.AreaBean;
import cn.velrivik.zuqiuke.module.manager.MHBaseHttpManager;
import cn.velrivik.zuqiuke.module.me.http.MatchHttpManager;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.DisplayUtil;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewHolderUtil;
import cn.velrivik.zuqiuke.widget.DialogLoading;

import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularCitiesAdapter extends ArrayAdapter<AreaBean.Area> {

	private Activity mContext;
	private int resource;
	/**
	 * The three-argument constructor leaves this at -1, which falls to the default branch and only
	 * returns the result.
	 */
	private int tag = -1;
    private String teamId;
	private boolean isCity;

	public PopularCitiesAdapter(Activity context, int resource, List<AreaBean.Area> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resource = resource;
	}

    public PopularCitiesAdapter(Activity context, int resource, List<AreaBean.Area> objects, int tag, String teamId) {
        super(context, resource, objects);
        this.mContext = context;
        this.resource = resource;
        this.tag = tag;
        this.teamId = teamId;
    }

	public void setCity(boolean city) {
		isCity = city;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(resource, parent, false);
			// Size is set only on first inflation. For example, a 1080-pixel-wide parent gives
			// 360-pixel cells, with the height converted from 37.2 dp. Recycled views keep the
			// size from their first inflation.
			view.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() / 3), DisplayUtil.dip2px(mContext, 37.2f)));
		} else {
			view = convertView;
		}
		Button btnCities = (Button) ViewHolderUtil.get(view, R.id.btn_popular_cities);
		final AreaBean.Area item = getItem(position);
		btnCities.setText(item.getName());
		// The listener is rebound on every call, so a recycled cell saves the area now at its
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData(item);
			}
		});
		return view;
	}

	/**
	 * 保存数据
	 *
	 * @param item 数据实体类
	 */
	private void saveData(AreaBean.Area item) {
		final String id = item.getId();
		final String name = item.getName();

		Intent intent = new Intent();
		// The caller reads the selection from the "area_name" and "area_id" extras.
		intent.putExtra("area_name", name);
		intent.putExtra("area_id", id);
		// The result is set before any request, so it is already in place when a branch later
		// calls finish(); a failed game edit replaces it with a cancelled result.
		mContext.setResult(Activity.RESULT_OK, intent);

        switch (tag) {
            case 0:
            {
			final DialogLoading loading = new DialogLoading(mContext);
			// The edit request is sent as a single "json" body parameter holding the user id, the
			// team id, the field name area_id and the new area id.
			Map<String, String> map = new HashMap<>();
			map.put("uid", PreferenceUtils.getString("uid"));
			map.put("teamId", teamId);
			map.put("fieldName", "area_id");
			map.put("fieldValue", id);
			RequestParams params = new RequestParams();
			params.addBodyParameter("json", GsonUtils.getInstance().toJson(map));
			HttpManager.getInstance(mContext).postSync(UrlConstant.EDIT_TEAM_INFORMATION, params, new HttpManager.HttpManagerListener() {
				@Override
				public void onSuccess(String resultStr, HttpManager.HttpManagerListener httpManagerListener) {
					// Finishing here returns the OK result with the area extras set above.
					ToastUtil.show(mContext, "保存成功");
					mContext.finish();
				}

				@Override
				public void onFull() {
					// The loading dialog is dismissed here, and then the base listener's onFull
					// runs.
					loading.dismiss();
					super.onFull();
				}
			});
            }
            break;
            case 1:
            {
                final DialogLoading loading = new DialogLoading(mContext);
                // The same edit as case 0, without a team id, aimed at the user's own profile.
                Map<String, String> map = new HashMap<String, String>();
                map.put("uid", PreferenceUtils.getString("uid"));
                map.put("fieldName", "area_id");
                map.put("fieldValue", id);
                RequestParams params = new RequestParams();
                params.addBodyParameter("json", GsonUtils.getInstance().toJson(map));
                HttpManager.getInstance(mContext).postSync(UrlConstant.EDIT_SELF_PROFILE, params, new HttpManager.HttpManagerListener() {
                    @Override
                    public void onSuccess(String resultStr, HttpManager.HttpManagerListener httpManagerListener) {
                        ToastUtil.show(mContext, "保存成功");
                        mContext.finish();
                    }

                    @Override
                    public void onFull() {
                        loading.dismiss();
                        super.onFull();
                    }
                });
            }
            break;
			case 2:
			{
			// The match id comes from the intent that started the hosting activity.
			String gameId = mContext.getIntent().getStringExtra("gameId");
			MatchHttpManager.editGameInfoForId(mContext, gameId, "area_id", id, new MHBaseHttpManager.OnActionListener() {
				@Override
				public void onSuccess() {
					mContext.finish();
				}

				@Override
				public void onErr(String err) {
					mContext.setResult(Activity.RESULT_CANCELED);
					mContext.finish();
                }
			});
			}
				break;
			default:
			// Any tag other than 0, 1 or 2 closes the screen right away with the OK result.
			mContext.finish();
		}
	}

}
