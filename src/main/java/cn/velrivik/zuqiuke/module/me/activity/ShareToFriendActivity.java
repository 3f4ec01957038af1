/*
 * Lets the user invite people to the app or to a team through ShareSDK social platforms, or open a
 * QR code screen. onCreate reads the team id, name and portrait from the launching intent, and
 * whether the team id is empty then picks the title, the share content and the visibility of the
 * add-member section. A share click shows a progress bar, builds the parameters and registers this
 * activity as the platform listener. The SDK callbacks repackage each result as a Message with a
 * numeric code and pass it through UIHandler to handleMessage, which dismisses the progress bar
 * and shows a toast. onActivityResult either passes an OK result back to the caller or sends a
 * team invitation for a player id returned by another screen.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.me.http.TeamHttpManager;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class ShareToFriendActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {

	private CommonTopBar mTopBar;
	/**
	 * Null or empty means a general app invitation; any other value means an invitation to this
	 * team.
	 */
	private String mTeamId;
	private String mTeamName;
	private String mTeamCaptainName;
	private String mTeamPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarColor();
		setContentView(R.layout.activity_share_to_friend);
		mTeamId = getIntent().getStringExtra("teamId");
		mTeamName = getIntent().getStringExtra("teamName");
		mTeamCaptainName = PreferenceUtils.getString("nickName");
		mTeamPortrait = getIntent().getStringExtra("portrait");
		initView();
		// ShareSDK is configured before setListeners, so the settings are in place before any
		// share button can be tapped.
		initShareSDK();
		setListeners();
	}

	private void initView() {
		mTopBar = (CommonTopBar) findViewById(R.id.top_bar);
		// With no team id the screen reads as inviting friends; with one it reads as adding
		// players.
		if (WTSTool.isEmptyString(mTeamId)) {
			mTopBar.setTitle("邀请好友");
		} else {
			mTopBar.setTitle("添加球员");
		}
	}

	private void initShareSDK() {
		// Both the connect and the read timeout are set to 20 * 1000.
		ShareSDK.setConnTimeout(20 * 1000);
		ShareSDK.setReadTimeout(20 * 1000);

		HashMap<String, Object> wechatHashMap = new HashMap<String, Object>();
		// Only the WeChat and WeChat Moments platforms get BypassApproval set to false; the other
		// platforms keep their default settings.
		wechatHashMap.put("BypassApproval", false);
		ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatHashMap);

		HashMap<String, Object> momentHashmap = new HashMap<String, Object>();
		momentHashmap.put("BypassApproval", false);
		ShareSDK.setPlatformDevInfo(WechatMoments.NAME, momentHashmap);
	}

	@Override
	protected void setListeners() {
		mTopBar.setOnBackListener(this);
		mTopBar.setOnActionListener(this);
		findViewById(R.id.rl_share_to_friend_wechat).setOnClickListener(this);
		findViewById(R.id.rl_share_to_friend_qq).setOnClickListener(this);
		findViewById(R.id.rl_share_to_friend_qrcode).setOnClickListener(this);
		findViewById(R.id.linear_moments).setOnClickListener(this);
		findViewById(R.id.linear_weibo).setOnClickListener(this);
		findViewById(R.id.linear_qzone).setOnClickListener(this);
		findViewById(R.id.linear_sub_register).setOnClickListener(this);
		findViewById(R.id.linear_invite_green_player).setOnClickListener(this);
		findViewById(R.id.linear_create_player).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back view is matched by reference before the id switch because it has no case of its
		// own there.
		if (v == mTopBar.getBackView()) {
			finish();
		} else {
			switch (v.getId()) {
				case R.id.rl_share_to_friend_wechat:
					doShare(Wechat.NAME);
					break;
				case R.id.rl_share_to_friend_qq:
					doShare(QQ.NAME);
					break;
				case R.id.rl_share_to_friend_qrcode:
					Intent qrCodeIntent = new Intent(mContext, QRCodeActivity.class);
					startActivity(qrCodeIntent);
					break;
				case R.id.linear_moments:
					doShare(WechatMoments.NAME);
					break;
				case R.id.linear_weibo:
					doShare(SinaWeibo.NAME);
					break;
				case R.id.linear_qzone:
					doShare(QZone.NAME);
					break;
				case R.id.linear_sub_register:
					break;
				case R.id.linear_invite_green_player:
					break;
				case R.id.linear_create_player:
					break;
			}
		}
	}

	private void doShare(String shareSDKName) {
		// The progress bar stays up until one of the three callbacks reaches handleMessage.
		showProgressBarVisible();
		Platform platform = ShareSDK.getPlatform(shareSDKName);
		Platform.ShareParams shareParams = getShareParams();
		// The listener is set before share() so that the result callbacks come back to this
		// activity.
		platform.setPlatformActionListener(this);
		platform.share(shareParams);
	}

	private Platform.ShareParams getShareParams() {
		Platform.ShareParams shareParams;
		// Each tap builds new parameters from the current fields.
		if (WTSTool.isEmptyString(mTeamId)) {
			shareParams = new Platform.ShareParams();
			shareParams.setTitle("强烈推荐：“绿茵场”--踢球必备");
			shareParams.setText("以球会友、队长神器、赛事平台。要踢球，上绿茵场~");
			shareParams.setImageUrl("https://share.pitchapp.example/share/img/logo.png");
			shareParams.setUrl("https://share.pitchapp.example/share/green/#/DownloadApp");
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			// For example, team id 42 gives the query "teamId=42", which is appended to the invite
			// page for both the title URL and the page URL.
			stringBuilder.append("teamId=" + mTeamId);
			shareParams = new Platform.ShareParams();
			shareParams.setTitle("“" + mTeamName + "”集结号\n");
			shareParams.setText("无兄弟不足球，大伙儿都在等你入队哟");
			shareParams.setTitleUrl("https://share.pitchapp.example/share/app/team/inviteplayer.php?" + stringBuilder.toString());
			// The share image is the portrait URL passed in the intent.
			shareParams.setImageUrl(mTeamPortrait);
			shareParams.setUrl("https://share.pitchapp.example/share/app/team/inviteplayer.php?" + stringBuilder.toString());
			shareParams.setShareType(Platform.SHARE_WEBPAGE);
		}
		return shareParams;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Code 3 marks a cancel, and obj carries the Platform so handleMessage can read its name.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		// Code 1 marks success. The result map is not forwarded.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the outcome code set by the callbacks: 1 success, 2 error, 3 cancel. Any
		// other value leaves the text empty.
		int what = msg.arg1;
		String text = "";
		switch (what) {
			case 1: {
				dismissProgressBar();
				text = "分享成功";
			}
			break;
			case 2: {
				dismissProgressBar();
				// For code 2, obj is the Throwable from onError, so its simple class name tells a
				// missing or outdated WeChat client apart from other failures.
				if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName()) || "WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
					text = "目前您的微信版本过低或未安装微信，需要安装微信才能使用";
				} else {
					text = mContext.getString(R.string.share_failed);
				}
			}
			break;
			case 3: {
				dismissProgressBar();
				text = ((Platform) msg.obj).getName() + " canceled at ";
			}
			break;
		}
		showToast(text);
		// Returning false reports the message as not consumed.
		return false;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// Unlike the other callbacks, obj holds the Throwable, not the Platform, and case 2
		// depends on this.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The add-member section only makes sense for a team, so it is hidden when no team id was
		// passed.
		if (TextUtils.isEmpty(mTeamId)) {
			findViewById(R.id.container_add_member).setVisibility(View.GONE);
		}

	}

	/**
	 * 邀请加入球队
	 *
	 * @param playerId 球员ID
	 */
	private void inviteTeamMember(String playerId) {
		showProgressBarVisible();
		// Both callbacks dismiss the progress bar. On failure, the server's error text is appended
		// to the toast.
		TeamHttpManager.inviteMember(mContext, playerId, mTeamId, new TeamHttpManager.OnInviteMemberListener() {
			@Override
			public void onSuccess() {
				dismissProgressBar();
				ToastUtil.show(mContext, "邀请成功，待球员回复");
			}

			@Override
			public void onErr(String err) {
				dismissProgressBar();
				ToastUtil.show(mContext, "邀请失败，" + err);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Request 256 only passes an OK result on to this activity's own caller.
				case 256:
					setResult(RESULT_OK);
					break;
				case 1:
					// Request 1 expects the returned intent to carry the chosen player's id under
					// "playerId".
					inviteTeamMember(data.getStringExtra("playerId"));
					break;
			}
		}
	}

}
