/*
 * Hosts one web page in a WebView taken from WebViewUtils and bridges it to native features. Page
 * calls arrive through the "eventListener" JavaScript interface and are ignored unless pageUrl
 * passes WebUtils.isOwnUrl. Accepted calls become Handler messages, so views are only touched on
 * the main thread. Native code answers by loading "javascript:" URLs through loadUrl, which also
 * re-applies the top-bar and status-bar style from the launch URL. Back and share taps first ask
 * the page (backListener, showSharePopup) and fall back to native behaviour when the page logs an
 * "Uncaught ReferenceError". The WebView clients keep loadFinished, isLoadErr and pageUrl current,
 * and reloads, keyboard updates and the bridge gate all read them.
 */
package cn.velrivik.zuqiuke.module.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.entities.HomepageModel;
import cn.velrivik.zuqiuke.module.login.activity.LoginActivity;
import cn.velrivik.zuqiuke.module.match.main.activity.ScreenShotWebActivity;
import cn.velrivik.zuqiuke.module.me.receiver.NetWorkChangedReceiver;
import cn.velrivik.zuqiuke.module.view.DialogSureOrCancel;
import cn.velrivik.zuqiuke.module.view.DialogWaitting;
import cn.velrivik.zuqiuke.module.view.DialogYesOrNo;
import cn.velrivik.zuqiuke.module.view.KeyboardHeightProvider;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.module.web.utils.WebAppEventTool;
import cn.velrivik.zuqiuke.utils.FileUtil;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.LogUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ScreenShotUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.utils.WebViewUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.jaeger.library.StatusBarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		NetWorkChangedReceiver.NetChangeListener, KeyboardHeightProvider.KeyboardHeightObserver {
	private String url;
	private String title;
	private String params;
	private Bundle shareArgs;
	private boolean showTopBar;
	private Intent nextIntent;
	private WebView webView;
	private View errPage;
	private ProgressBar progress;
	/**
	 * isLoadErr is set by either onReceivedError and stops onPageFinished from marking the page
	 * loaded. loadFinished gates pageReload, keyboard-height pushes and network-change reloads.
	 * reload and pageReload clear both flags.
	 */
	private boolean isLoadErr, loadFinished;
	/**
	 * Set on the first 404 for a .js or .css file and only ever set, so a missing script or
	 * stylesheet reloads the page at most once per activity instance.
	 */
	private boolean reloadedOnMissingResource;
	/** 当前页面的地址；只有本应用服务器的页面能调用 JS 桥 */
	private volatile String pageUrl;
	private RelativeLayout conWebView;
	private CommonTopBar titleBar;
	/**
	 * Message codes for handler: each bridge call or native event posts one of these so that the
	 * work runs on the main thread, where the views live.
	 */
	private static final int GO_BACK = 1;
	private static final int REDIRECT = 2;
	private static final int RE_LOGIN = 3;
	private static final int SET_SHARE_BUTTON = 4;
	private static final int GO_SHARE = 5;
	private static final int BUY_INSURANCE_AGAIN = 6;
	private static final int CALL_METHOD = 7;
	private static final int BACK_TO_FIRST = 8;
	private static final int BACK_TO_CONTENT = 9;
	private static final int CLOSE = 10;
	private static final int GO_TO_BROWSER = 11;
	private static final int COURT_CALL_STATUS = 12;
	private static final int GO_TO_NEXT_PAGE = 13;
	private static final int EDIT_TOP_BAR = 14;
	private static final int UPDATE_PROGRESS = 15;
	private static final int CLEAR_OVER = 16;
	private static final int HIDE_LOADING_DIALOG = 17;
	private static final int SAVE_PICTURE = 18;
	private static final int SHOW_TOAST = 19;
	private static final int RELOAD_PAGE = 20;
	private static final int setAppGoBack = 21;
	private static final int setAppTopBarVisibility = 22;
	private static final int GetAppVersion = 23;
	private String topBarColor;
	/**
	 * Registered for connectivity broadcasts in onCreate and unregistered in onDestroy; it reports
	 * changes through onChangeListener.
	 */
	private NetWorkChangedReceiver receiver;
	/**
	 * Starts true so the first history update clears the back stack. It is set again before the
	 * redirect in onEvent(int, String) code 3, so that page becomes the new first entry.
	 */
	private boolean needClearHistory = true;
	/**
	 * Marks a back or share tap that has been handed to the page. Either the page's reply or an
	 * "Uncaught ReferenceError" console message consumes the flag, and the error path runs the
	 * native fallback.
	 */
	private boolean isBackPressed, isSharePressed;
	/**
	 * Set by the page's "setNeedShowMessage" event; after that, each onResume hands the saved
	 * "saveH5Data" preference to the page's onWillShow.
	 */
	private boolean willShow;
	/**
	 * Pending file-chooser callbacks. The array form comes from onShowFileChooser and the
	 * single-Uri form from the older openFileChooser variants; onActivityResult answers them under
	 * request codes 103 and 101.
	 */
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Created when the user confirms cache clearing. UPDATE_PROGRESS and CLEAR_OVER use it, and
	 * both are only sent by the deletion timer that is started after the dialog is shown.
	 */
	private DialogWaitting dialogWaitting;

	/**
	 * The extra keys must match those read in onCreate. params is later passed as it is to the
	 * page by sendDataToWeb when the page asks for data.
	 */
	public static Intent getIntent(Context context, String url, Bundle shareArgs, String title, Intent nextIntent,
			boolean showTopBar, String params) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("shareArgs", shareArgs);
		i.putExtra("nextIntent", nextIntent);
		i.putExtra("showTopBar", showTopBar);
		i.putExtra("params", params);
		return i;
	}

	/**
	 * Same as the overload above but without params, so onCreate reads null and a data request
	 * from the page produces "sendDataToWeb(null)".
	 */
	public static Intent getIntent(Context context, String url, Bundle shareArgs, String title, Intent nextIntent,
			boolean showTopBar) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("shareArgs", shareArgs);
		i.putExtra("nextIntent", nextIntent);
		i.putExtra("showTopBar", showTopBar);
		return i;
	}

	/**
	 * Builds a launch for a bare page, with showTopBar set to the inverse of hideTitle. A
	 * non-empty topBarColor is applied by initTitle and skips setTopBarColor in onCreate; no
	 * title, share bundle or next intent is set.
	 */
	public static Intent getIntent(Context context, String url, boolean hideTitle, String topBarColor) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("showTopBar", !hideTitle);
		intent.putExtra("topBarColor", topBarColor);
		return intent;
	}

	/**
	 * Bound to the thread that creates the activity, so every view change requested from the
	 * JavaScript bridge or the deletion timer passes through here. Messages that arrive after the
	 * activity is destroyed are dropped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (isDestroyed())
				return;
			switch (msg.what) {
			case GO_BACK:
				goBack(false);
				break;
			case REDIRECT:
				loadUrl((String) msg.obj);
				break;
			// Asks the user to confirm before opening the login screen.
			case RE_LOGIN:
				DialogSureOrCancel dialog = new DialogSureOrCancel(mContext, "您的登录状态异常, 是否要重新登录？",
						new DialogSureOrCancel.OnSureListener() {
							@Override
							public void onSure() {
								Intent intent = new Intent(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}
						});
				dialog.show();
				break;
			case SET_SHARE_BUTTON:
				// A true value shows the share action; false leaves the bar as it is.
				boolean show = (boolean) msg.obj;
				if (show)
					showShareButton();
				break;
			case GO_SHARE:
				// Shows the loading indicator around the share call and hides it two seconds
				// later, whatever the share outcome.
				showProgressBarVisible();
				callShare((Bundle) msg.obj);
				handler.sendEmptyMessageDelayed(HIDE_LOADING_DIALOG, 2000);
				break;
			case CALL_METHOD:
				// Only these three content types get a reply, and all of them receive the same
				// params extra given at launch. Any other type is ignored.
				String type = (String) msg.obj;
				switch (type) {
				case "courtConveneInfo":
				case "roleInfoForMatch":
				case "uidsForCombine":
					sendDataToWeb(params);
					break;
				default:
					break;
				}
				break;
			case BACK_TO_FIRST:
				// Jumps straight to the first history entry: with the current index at 3,
				// goBackOrForward(-3) lands on index 0.
				WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
				int currentIndex = mWebBackForwardList.getCurrentIndex();
				webView.goBackOrForward(-currentIndex);
				break;
			case BACK_TO_CONTENT:
				// Scans history from the oldest entry and moves to the first URL that contains
				// contentString. With a match at index 1 and the current index at 4, the step is
				// -3; with no match nothing happens.
				JSONObject obj = (JSONObject) msg.obj;
				String contentString = obj.optString("contentString");
				WebBackForwardList mWebBackForwardList2 = webView.copyBackForwardList();
				for (int i = 0; i < mWebBackForwardList2.getSize(); i++) {
					String url = mWebBackForwardList2.getItemAtIndex(i).getUrl();
					if (url.contains(contentString)) {
						int currentIndex2 = mWebBackForwardList2.getCurrentIndex();
						webView.goBackOrForward(i - currentIndex2);
						break;
					}
				}
				break;
			case CLOSE:
				finish();
				break;
			// Opens the URL outside the app with an ACTION_VIEW intent.
			case GO_TO_BROWSER:
				String url = (String) msg.obj;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mContext.startActivity(intent);
				break;
			// Sets the result to OK for the caller but keeps the activity open.
			case COURT_CALL_STATUS:
				setResult(RESULT_OK);
				break;
			case EDIT_TOP_BAR:
				// A topColor of "0xfff" selects the bar's white style, and any other non-empty
				// value goes through ViewUtil.getColorByString. Only hide "1" hides the bar, so
				// every other EDIT_TOP_BAR message makes it visible.
				JSONObject topBarStyle = (JSONObject) msg.obj;
				String colorStr = topBarStyle.optString("topColor", "");
				if (!WTSTool.isEmptyString(colorStr)) {
					if (colorStr.equals("0xfff")) {
						titleBar.setWhiteBackgroundColor();
					} else {
						int color = ViewUtil.getColorByString(colorStr);
						titleBar.setBackgroundColor(color);
					}
				}
				String hide = topBarStyle.optString("hide", "0");
				if (hide.equals("1")) {
					titleBar.setVisibility(View.GONE);
				} else {
					titleBar.setVisibility(View.VISIBLE);
				}
				String titleTxt = topBarStyle.optString("title", "");
				if (!WTSTool.isEmptyString(titleTxt)) {
					if (titleBar != null) {
						titleBar.setTitle(titleTxt);
					}
				}
				break;
			case UPDATE_PROGRESS:
				int percent = (int) msg.obj;
				dialogWaitting.setContentInfo("已处理" + percent + "%");
				break;
			case CLEAR_OVER:
				dialogWaitting.dismiss();
				break;
			case HIDE_LOADING_DIALOG:
				dismissProgressBar();
				break;
			case SAVE_PICTURE:
				String picUrl = (String) msg.obj;
				savePic(picUrl);
				break;
			case SHOW_TOAST:
				String toast = (String) msg.obj;
				ToastUtil.show(mContext, toast);
				break;
			case RELOAD_PAGE:
				pageReload();
				break;
			// Unlike GO_BACK, this steps back in history and then finishes the activity anyway.
			// With no history it behaves like GO_BACK.
			case setAppGoBack:
				goBack(true);
				break;
			// "1" shows the bar, any other non-empty value hides it, and an empty value leaves it
			// unchanged.
			case setAppTopBarVisibility:
				String topBarVisibility = (String) msg.obj;
				if (!WTSTool.isEmptyString(topBarVisibility)) {
					titleBar.setVisibility(topBarVisibility.equals("1") ? View.VISIBLE : View.GONE);
				}
				break;
			}
		}
	};
	private KeyboardHeightProvider mProvider;

	@Override
	public void onResume() {
		// Runs before super.onResume. When the page asked for it, the stored data is inserted into
		// the script as it is and then cleared, so an empty preference produces "onWillShow()"
		// with no argument.
		String saveH5Data = PreferenceUtils.getString("saveH5Data", "");
		if (willShow) {
			try {
				loadUrl("javascript:onWillShow(" + saveH5Data + ")");
				PreferenceUtils.putString("saveH5Data", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
		// The keyboard observer is attached only while the activity is in the foreground; onPause
		// detaches it.
		mProvider.setKeyboardHeightObserver(this);
		WebAppEventTool.sendAppLifeEvent(webView, "onResume", url);
	}

	@Override
	public void onPause() {
		super.onPause();
		mProvider.setKeyboardHeightObserver(null);
		WebAppEventTool.sendAppLifeEvent(webView, "onPause", url);
	}

	@Override
	public void onDestroy() {
		// The WebView is removed from its parent before destroy(). Nulling the field makes loadUrl
		// and the other null checks skip it afterwards.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		unregisterReceiver(receiver);
		super.onDestroy();
		mProvider.close();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// pageUrl starts as the launch URL, so the bridge check has a value before the first
		// onPageStarted.
		url = getIntent().getStringExtra("url");
		pageUrl = url;
		shareArgs = getIntent().getBundleExtra("shareArgs");
		title = getIntent().getStringExtra("title");
		nextIntent = (Intent) getIntent().getExtras().get("nextIntent");
		showTopBar = getIntent().getBooleanExtra("showTopBar", true);
		topBarColor = getIntent().getStringExtra("topBarColor");
		params = getIntent().getStringExtra("params");
		if (WTSTool.isEmptyString(url)) {
			showToast("数据传输有误");
			finish();
		}
		if (WTSTool.isEmptyString(topBarColor)) {
			setTopBarColor();
		}
		setContentView(R.layout.activity_web_view);
		StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_green));
		// Connectivity changes go to onChangeListener, which reloads only while the page hasn't
		// finished loading.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		receiver = new NetWorkChangedReceiver(this);
		registerReceiver(receiver, mFilter);
		LogUtils.i("webViewUrl", url);
		// initView must run before initData, because initData adds the WebView into conWebView and
		// its clients use errPage, progress and titleBar.
		initView();
		StatusBarUtil.setColorNoTranslucent(this, Color.parseColor("#32b847"));
		initData();
		// A launch URL with appTopBarVisibility=0 hides the bar and any other value shows it.
		// Without the parameter, the showTopBar choice made in initTitle stays.
		String appTopBarVisibilityStr = WTSTool.getParamByName(url, "appTopBarVisibility");
		if (appTopBarVisibilityStr != null) {
			// 值为0时表示此参数为隐藏toBar//其余情况显示topBar
			if (titleBar != null) {
				titleBar.setVisibility(appTopBarVisibilityStr.equals("0") ? View.GONE : View.VISIBLE);
			}
		}
	}

	private void initView() {
		initTitle();
		// The provider is started in a post to the root layout, so it begins after the first
		// layout pass rather than during onCreate.
		mProvider = new KeyboardHeightProvider(this);
		findViewById(R.id.activitylayout).post(new Runnable() {
			public void run() {
				mProvider.start();
			}
		});
		errPage = findViewById(R.id.err_page);
		errPage.setOnClickListener(this);
		conWebView = (RelativeLayout) findViewById(R.id.container_webview);
		progress = findView(R.id.progressBar);
	}

	private void initTitle() {
		titleBar = (CommonTopBar) findViewById(R.id.title_bar);
		if (!showTopBar) {
			titleBar.setVisibility(View.GONE);
		} else {
			if (!WTSTool.isEmptyString(topBarColor)) {
				if (topBarColor.equals("0xfff")) {
					titleBar.setWhiteBackgroundColor();
				} else {
					int color = ViewUtil.getColorByString(topBarColor);
					titleBar.setBackgroundColor(color);
				}
			}
		}
		titleBar.setOnBackListener(this);
		// Both the long press and the clear-cache action wipe the WebView cache, disk files
		// included, and reload the current page.
		titleBar.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (webView != null) {
					webView.clearCache(true);
					webView.reload();
					showToast("清理成功");
					return true;
				}
				return false;
			}
		});
		titleBar.setOnClearWebCacheListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.clearCache(true);
					webView.reload();
					showToast("清理成功");
				}
			}
		});
	}

	/**
	 * Makes the share action visible and routes its taps to onClick.
	 */
	private void showShareButton() {
		titleBar.showShareAction(false);
		titleBar.setOnActionListener(this);

	}

	private void initData() {
		// The WebView comes from WebViewUtils rather than the layout and fills container_webview.
		// The activity itself is exposed to scripts as "eventListener", so its
		// @JavascriptInterface methods form the page's API.
		webView = WebViewUtils.getInstance().getWebView(mContext);
		conWebView.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.addJavascriptInterface(this, "eventListener");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				LogUtils.i("receiverError",errorResponse.toString());
				String webResourceUrl = request.getUrl().toString();
				if(webResourceUrl.endsWith(".js") || webResourceUrl.endsWith(".css")){
					if (errorResponse.getStatusCode() == 404 && !reloadedOnMissingResource) {
						reloadedOnMissingResource = true;
						view.reload();
					}
				}
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.i("lanjie", url);
				WebAppEventTool.sendAppWebEvent(view, "shouldOverrideUrlLoading", url);
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} else if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return true;
				}

				// payInterceptorWithUrl decides whether the URL is a payment request. When a
				// return URL comes back, it is loaded on the UI thread.
				PayTask task = new PayTask(mContext);
				boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
					@Override
					public void onPayResult(final H5PayResultModel result) {
						// 支付结果返回
						final String returnUrl = result.getReturnUrl();
						if (!TextUtils.isEmpty(returnUrl)) {
							mContext.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (view != null) {
										view.loadUrl(returnUrl);
									}
								}
							});
						}
					}
				});

				// 拦截器拦截支付宝支付请求并完成支付，webview 跳转返回码付宝页面
				if (isIntercepted) {
				} else if (url.startsWith("https://wx.tenpay.com")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", "http://share.example");
					if (view != null)
						view.loadUrl(url, extraHeaders);
				} else {
					if (view != null)
						view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageCommitVisible(WebView view, String url) {
				super.onPageCommitVisible(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// pageUrl is updated here, so bridge calls are checked against the page that is
				// now loading. Network images are blocked until onPageFinished, and the title is
				// cleared and the progress bar reset.
				super.onPageStarted(view, url, favicon);
				WebAppEventTool.sendAppWebEvent(view, "onPageStarted", url);
				pageUrl = url;
				titleBar.setTitle("");
				view.getSettings().setBlockNetworkImage(true);
				errPage.setVisibility(View.GONE);
				progress.setProgress(0);
				progress.setVisibility(View.VISIBLE);
				showProgressBarVisible();
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				WebAppEventTool.sendAppWebEvent(view, "onPageFinished", url);
				// Skipped after a load error, so a failed page never sets loadFinished or a title.
				// Titles containing "about:blank", "..." or "http" are treated as placeholders or
				// raw URLs and are not shown.
				if (view != null && !isLoadErr) {
					loadFinished = true;
					isLoadErr = false;
					view.getSettings().setBlockNetworkImage(false);
					if (!view.getSettings().getLoadsImagesAutomatically()) {
						view.getSettings().setLoadsImagesAutomatically(true);
					}
					String title = view.getTitle();
					if (!WTSTool.isEmptyString(title) && !title.contains("about:blank") && !title.contains("...")
							&& !title.contains("http")) {
						titleBar.setTitle(title);
					}
				}
				dismissProgressBar();
				// After every finish, the error page follows the current connectivity rather than
				// the load result.
				if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
					errPage.setVisibility(View.VISIBLE);
				} else {
					errPage.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isLoadErr = true;
				if (Build.VERSION.SDK_INT >= 23) {
					return;
				}
				view.loadUrl("about:blank");
				errPage.setVisibility(View.VISIBLE);
				dismissProgressBar();
			}

			@TargetApi(23)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// Only a main-frame failure replaces the page with about:blank and shows the error
				// page; a failed image or script just hides the loading dialog.
				if (request.isForMainFrame()) {
					isLoadErr = true;
					view.loadUrl("about:blank");
					errPage.setVisibility(View.VISIBLE);
				}
				dismissProgressBar();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				if (needClearHistory) {
					view.clearHistory();
					needClearHistory = false;
				}
			}
		});
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// The page logs this error when backListener or showSharePopup is not defined. If
				// a back or share tap is pending, the native fallback runs instead: goBack, or the
				// native share sheet built from the launch shareArgs.
				if (consoleMessage.message().contains("Uncaught ReferenceError")) {
					if (isBackPressed) {
						isBackPressed = false;
						goBack(false);
					}
					if (isSharePressed && shareArgs != null) {
						isSharePressed = false;
						share(shareArgs);
					}
				}
				return super.onConsoleMessage(consoleMessage);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Above 90 percent the loading dialog is dismissed early. At 100 the bar hides;
				// below 100 the bar updates and the title stays blank until onPageFinished sets
				// it.
				if (newProgress > 90) {
					dismissProgressBar();
				}
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
				} else {
					progress.setProgress(newProgress);
					titleBar.setTitle("");
				}
			}

			// 旧版 WebView 的文件选择回调
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				// The callback is stored before the permission check, so a chooser opened later
				// from the code-503 permission result can still answer it.
				mUploadMessage = valueCallback;
				if (PermissionUtil.checkChooseFileAuth(mContext))
					WebUtils.getInstance().goChooseFile(mContext, false);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				mUploadMessage = valueCallback;
				if (PermissionUtil.checkChooseFileAuth(mContext))
					WebUtils.getInstance().goChooseFile(mContext, false);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				mUploadMessage = valueCallback;
				if (PermissionUtil.checkChooseFileAuth(mContext))
					WebUtils.getInstance().goChooseFile(mContext, false);
			}

			// Returning false tells the WebView that no chooser was opened. True means the stored
			// callback will be answered in onActivityResult under request code 103.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				mUploadMessageForAndroid5 = filePathCallback;
				if (PermissionUtil.checkChooseFileAuth(mContext))
					WebUtils.getInstance().goChooseFile(mContext, true);
				else
					return false;
				return true;
			}
		};
		webView.setWebChromeClient(wvcc);
		// When offline at start, the page isn't loaded and the error page is shown; tapping it
		// calls loadUrl(url) again.
		if (ViewUtil.checkNetWorkIsAvailable(mContext)) {
			loadUrl(url);
		} else {
			errPage.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps a request URL to a local file named by its last path segment under
	 * DIR_ROOT/resource/<resourceType>/. For example, ".../app.js" with resourceType "js" maps to
	 * resource/js/app.js. Returns null for an empty URL, a missing file or an IO failure.
	 */
	private WebResourceResponse getWebResourceResponse(String requestUrl, String type, String resourceType) {
		if (!TextUtils.isEmpty(requestUrl)) {
			FileInputStream fis = null;
			try {
				String folderPath = MyApplication.DIR_ROOT + "resource" + File.separator + resourceType + File.separator;
				String fileName = requestUrl.substring(requestUrl.lastIndexOf("/") + 1);
				File file = new File(folderPath + fileName);
				if (!file.exists())
					return null;

				fis = new FileInputStream(folderPath + fileName);
				WebResourceResponse response = new WebResourceResponse(type, "utf-8", fis);
				return response;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * A params string that parses as a JSON object is re-serialized; anything else is inserted
	 * into the script as it is. For example, "[1,2]" fails the object parse and is sent raw, and
	 * null gives "sendDataToWeb(null)".
	 */
	public void sendDataToWeb(String params) {
		JSONObject js = null;
		if (params != null && (params.contains("{") || params.contains("["))) {
			try {
				js = new JSONObject(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (js != null) {
			String callJs = "javascript:sendDataToWeb(" + js + ")";
			loadUrl(callJs);
		} else {
			String callJs = "javascript:sendDataToWeb(" + params + ")";
			loadUrl(callJs);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 501:
			// 活体的检测
			if (WebUtils.getInstance().isAllGrantLiveOrFaceDetectAuth()) {
				WebUtils.getInstance().goLive();
			}
			break;
		case 502:
			// 人脸检测的权限
			if (WebUtils.getInstance().isAllGrantLiveOrFaceDetectAuth()) {
				WebUtils.getInstance().goFaceDetect();
			}
			break;
		case 503:
			if (PermissionUtil.isAllChooseFileAuth(mContext)) {
				WebUtils.getInstance().goChooseFile(mContext, mUploadMessageForAndroid5 != null);
			}
			break;
		case 505:
			if (PermissionUtil.isHasAllInstallAppAuth(mContext)) {
				WebUtils.getInstance().installApp();
			}
			break;
		}
	}

	// 选取文件后处理回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Answers the single-Uri callback and clears it. A cancel or missing data delivers null.
		case 101:
			if (null == mUploadMessage) {
				return;
			}
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
			break;
		// Answers the array callback with one Uri or, on cancel, with an empty array.
		case 103:
			if (null == mUploadMessageForAndroid5)
				return;
			try {
				Uri resultForAndroid5 = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (mUploadMessageForAndroid5 != null) {
					if (resultForAndroid5 != null) {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[] { resultForAndroid5 });
					} else {
						mUploadMessageForAndroid5.onReceiveValue(new Uri[] {});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * With history, the WebView steps back and the activity also closes if isFinish is set.
	 * Without history, nextIntent is started when present and the activity closes.
	 */
	private void goBack(boolean isFinish) {
		if (webView.canGoBack()) {
			webView.goBack();
			if (isFinish) {
				finish();
			}
		} else {
			if (nextIntent != null) {
				startActivity(nextIntent);
			}
			finish();
		}
	}

	@JavascriptInterface
	public void onEvent(String params) throws JSONException {
		if (!WebUtils.isOwnUrl(pageUrl)) {
			return;
		}
		JSONObject obj = new JSONObject(params);
		Log.i("t1", "WebViewActivity:" + obj.toString());
		String event = obj.optString("type");
		boolean isClick;
		switch (event) {
		case "requestPermission":
			PermissionUtil.requsetPermistion(this);
			break;
		case "requsetPermistionFromH5":
			PermissionUtil.requsetPermistionFromH5(obj, this);
			break;
		case "setNeedShowMessage":
			willShow = true;
			break;
		case "setAppWebViewReload":
		case "reload":
			handler.sendEmptyMessage(RELOAD_PAGE);
			break;
		case "setAppGoBack":
			Message msg = new Message();
			msg.what = setAppGoBack;
			msg.obj = obj;
			handler.sendMessage(msg);
			break;
		case "editTopBar":
			Message msg1 = new Message();
			msg1.what = EDIT_TOP_BAR;
			msg1.obj = obj;
			handler.sendMessage(msg1);
			break;
		case "dataRefresh":
			setResult(RESULT_OK);
			break;
		case "clearCache":
			// Runs on the UI thread because it shows dialogs. If the DIR_COVER folder is missing
			// or empty, only a toast appears.
			runOnUiThread(() -> {
			final File file = new File(MyApplication.DIR_COVER);
			if (!file.exists()) {
				showToast("没有缓存哦！");
				return;
			}
			if (FileUtil.getFolderSize(file) == 0) {
				showToast("没有缓存哦！");
				return;
			}
			new DialogYesOrNo(mContext, "点击确定清除缓存", new DialogYesOrNo.OnHandleListener() {
				@Override
				public void onSure() {
					dialogWaitting = new DialogWaitting(mContext, "");
					dialogWaitting.show();
					try {
						if (file.isDirectory()) {
							final File[] files = file.listFiles();
							final long length = files.length;
							final Timer timer = new Timer();
							// Deletes one entry every 3 ms on the Timer thread and reports
							// progress through handler. With 3 entries the float ratio gives 33,
							// 66 and 100 percent; on the fourth tick i equals length, so
							// CLEAR_OVER dismisses the dialog and the timer stops.
							timer.schedule(new TimerTask() {
								int i = 0;
								public void run() {
									if (i == length) {
										handler.sendEmptyMessage(CLEAR_OVER);
										timer.cancel();
										return;
									}
									FileUtil.deleteFile(files[i].getAbsolutePath());
									int percent = (int) (((float) (i + 1) / length) * 100);

									Message message = new Message();
									message.what = UPDATE_PROGRESS;
									message.obj = percent;
									handler.sendMessage(message);
									i++;
								}
							}, 0, 3);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
				}
			}).show();
			});
			break;
		case "getDataFromClient":
			String contentType = obj.optString("contentType");
			Message message = new Message();
			message.what = CALL_METHOD;
			message.obj = contentType;
			handler.sendMessage(message);
			break;
		case "backToFirst":
			Message message1 = new Message();
			message1.what = BACK_TO_FIRST;
			handler.sendMessage(message1);
			break;
		case "backToContent":
			Message message2 = new Message();
			message2.what = BACK_TO_CONTENT;
			message2.obj = obj;
			handler.sendMessage(message2);
			break;
		case "close":
			Message message3 = new Message();
			message3.what = CLOSE;
			handler.sendMessage(message3);
			break;
		case "courtCallStatus":
			Message message4 = new Message();
			message4.what = COURT_CALL_STATUS;
			handler.sendMessage(message4);
			break;
		case "setAppTopBarVisibility":
			String isVisible = obj.optString("isVisible");
			Message message5 = new Message();
			message5.what = setAppTopBarVisibility;
			message5.obj = isVisible;
			handler.sendMessage(message5);
			// 1表示 展示rep头  0 表示 不展示
			break;
		case "savePicture":
			String imgUrl = obj.optString("imgUrl");
			Message message6 = new Message();
			message6.what = SAVE_PICTURE;
			message6.obj = imgUrl;
			handler.sendMessage(message6);
			break;
		case "getAppVersion":
			// 获取版本号
			handler.sendEmptyMessage(GetAppVersion);
			break;
		// "callShare" marks a share as pending and falls through into "getShareConfig". That
		// branch acts only when a share is pending, whether set here or by the top-bar share tap.
		// An empty shareType asks the page for its own popup; otherwise content.url is required,
		// and a missing imgUrl or title gets a default.
		case "callShare":
			isSharePressed = true;
		case "getShareConfig":
			if (!isSharePressed)
				return;
			isSharePressed = false;
			String shareType = obj.optString("shareType");
			if (WTSTool.isEmptyString(shareType)) {
				// 如果shareType为空表示原生的分享功能
				runOnUiThread(() -> loadUrl("javascript:showSharePopup()"));
				return;
			}
			JSONObject content = obj.optJSONObject("content");
			String shareUrl = content.optString("url");
			if (WTSTool.isEmptyString(shareUrl)) {
				ToastUtil.show(mContext, "分享配置有误");
				return;
			}
			String shareImgUrl = content.optString("imgUrl", "https://image.example/share/img/pic300.jpg");
			String shareTitle = content.optString("title", "绿茵场");
			String shareText = content.optString("desc");
			Bundle data = new Bundle();
			data.putString("shareType", shareType);
			data.putString("ImageUrl", shareImgUrl);
			data.putString("title", shareTitle);
			data.putString("text", shareText);
			data.putString("url", shareUrl);
			Message message8 = new Message();
			message8.what = GO_SHARE;
			message8.obj = data;
			handler.sendMessage(message8);
			break;
		case "showShareButton":
			// A show value of 1 means display; any other value is passed as false and changes
			// nothing in the handler.
			isClick = obj.optInt("show") == 1 ? true : false;
			Message messageTemp = new Message();
			messageTemp.what = SET_SHARE_BUTTON;
			messageTemp.obj = isClick;
			handler.sendMessage(messageTemp);
			break;
		default:
			WebUtils.getInstance().onEvent(mContext, obj);
			break;
		}
	}

	/**
	 * @param code
	 *            1 重新登录 2 跳转到 状态 发生变化 相对应的 url 的 url链接时，并且 刷新当前状态
	 */
	@JavascriptInterface
	public void onEvent(final int code, String url) {
		// Uses the same page gate as the JSON onEvent. Code 1 with "0" offers a fresh login, and
		// code 2 loads url in place. Code 3 is the page's answer to backListener and is honoured
		// only while a back press is pending.
		if (!WebUtils.isOwnUrl(pageUrl)) {
			return;
		}
		Message message;
		switch (code) {
		case 1:
			if ("0".equals(url)) {
				message = new Message();
				message.what = RE_LOGIN;
				handler.sendMessage(message);
			}
			break;
		case 2:
			message = new Message();
			message.what = REDIRECT;
			message.obj = url;
			handler.sendMessage(message);
			break;
		case 3:
			if (isBackPressed) {
				isBackPressed = false;
				// "1" means the page handled Back itself. "2" clears history and opens a fixed
				// page with the player id, uid and token. Any other answer falls back to native
				// goBack.
				if ("1".equals(url)) {
					// 暂时不做任何操作
				} else if ("2".equals(url)) {
					needClearHistory = true;
					String historyUrl = "https://share.example/wap/trade-list.html" + "?playerId="
							+ HomepageModel.getInstance().getId() + "&uid=" + PreferenceUtils.getUid() + "&token="
							+ PreferenceUtils.getString("token");
					message = new Message();
					message.what = REDIRECT;
					message.obj = historyUrl;
					handler.sendMessage(message);
				} else {
					message = new Message();
					message.what = GO_BACK;
					handler.sendMessage(message);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Asks the page to show its share popup and marks the share as pending, so a missing popup
		// function falls back to the native share.
		case R.id.fl_action_container:
			isSharePressed = true;
			loadUrl("javascript:showSharePopup()");
			break;

			case R.id.fl_back_container:
				// nextIntent is launched once and then cleared, so the later goBack can't start it
				// a second time. The page is then asked for backListener and notified through
				// onComebackListener.
				if (nextIntent != null) {
					startActivity(nextIntent);
					nextIntent = null;
				}
				onBackPressed();
				loadUrl("javascript:onComebackListener()");
				break;
		default:
			break;
		// Tapping the error page retries the launch URL, not the page that failed.
		case R.id.err_page:
			loadUrl(url);
			break;
		}
	}

	/**
	 * Reports the outcome to the page through appShareStatus: 1 for done, 2 for error, 0 for
	 * cancelled.
	 */
	public void callShare(Bundle data) {
		ShareUtil.calSingleShare(mContext, data, new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Log.i("t1", "share err:", arg2);
				loadUrl("javascript:appShareStatus(" + 2 + ")");
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				loadUrl("javascript:appShareStatus(" + 1 + ")");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				loadUrl("javascript:appShareStatus(" + 0 + ")");
			}
		});
	}

	/**
	 * hasShot "1" adds a screenshot option. With no shotUrl, the current WebView is rendered to a
	 * bitmap and shared as a local image; otherwise shotUrl with uid and token opens in
	 * ScreenShotWebActivity. A non-empty playerShareUrl adds an option that opens it, with the
	 * same credentials, in a new WebViewActivity.
	 */
	public void share(Bundle shareArgs) {
		String hasShot = shareArgs.getString("hasShot", "0");
		boolean isNotNullShotUrl = hasShot.equals("1") ? true : false;
		String shotTitle = shareArgs.getString("shotTitle", "截图");
		final String shotUrl = shareArgs.getString("shotUrl", "");
		View.OnClickListener screenShot = isNotNullShotUrl ? new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (WTSTool.isEmptyString(shotUrl)) {
					if (webView != null) {
						showProgressBarVisible();
						ToastUtil.show(mContext, "截图成功");
						Bitmap bm = savePic(webView);
						String localUrl = ScreenShotUtils.savePic(bm);
						ShareUtil.getInstance().shareLocalImage(mContext, localUrl);
						dismissProgressBar();
					}
				} else {
					StringBuffer shotSb = new StringBuffer();
					shotSb.append(shotUrl);
					// Ensures the appended parameters form a query string: "page" becomes
					// "page?&uid=…&token=…".
					if (!shotUrl.contains("?")) {
						// 在string字符串的最后添加上一个?
						shotSb.append("?");
					}
					shotSb.append("&uid=" + PreferenceUtils.getUid()).append("&token=" + PreferenceUtils.getToken());
					Intent intent = ScreenShotWebActivity.getIntent(mContext.getApplicationContext(), shotTitle, shotSb.toString(), true);
					mContext.startActivity(intent);
				}
			}
		} : null;
		final String playerShareUrl = shareArgs.getString("playerShareUrl", "");
		View.OnClickListener moveToPlayer = !WTSTool.isEmptyString(playerShareUrl) ? new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StringBuffer sb = new StringBuffer();
				sb.append(playerShareUrl);
				if (!playerShareUrl.contains("?")) {
					// 在string字符串的最后添加上一个?
					sb.append("?");
				}
				sb.append("&uid=" + PreferenceUtils.getUid()).append("&token=" + PreferenceUtils.getToken());
				mContext.startActivity(getIntent(mContext, sb.toString(), new Bundle(), null, null, true));
			}
		} : null;
		ShareUtil.getInstance().shareToThirdPartyWithShotcutAndFootballMoments(mContext, shareArgs, shotTitle, screenShot, moveToPlayer);
	}

	// 保存到bitmap
	private Bitmap savePic(WebView webView) {
		// The bitmap covers the whole content, not just the visible area. A content height of 2000
		// at scale 1.5 gives a bitmap 3000 pixels tall and as wide as the view.
		float s = webView.getScale();
		int sW = webView.getWidth();
		int sH = (int) (webView.getContentHeight() * s);
		// 创建存储截图的bitmap对象
		Bitmap bitmap = Bitmap.createBitmap(sW, sH, Bitmap.Config.ARGB_8888);
		// 关联bitmap和canvas对象
		Canvas canvas = new Canvas(bitmap);
		// 绘制图像
		webView.draw(canvas);
		return bitmap;
	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		if (webView != null && !isLoadErr) {
			try {
				loadUrl("javascript:backListener()");
			} catch (Exception e) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads the launch URL rather than the current page.
		loadUrl(url);
	}

	/**
	 * Every script call and navigation passes through here, and each call re-applies the bar style
	 * from the launch URL's appTopBarVisibility (this.url, not the argument). Missing means the
	 * bar is shown with a green status bar, and "0" hides it with a white, light-mode status bar.
	 * Any other number shows it, and a non-numeric value makes Integer.parseInt throw.
	 */
	private void loadUrl(String url) {
		if (webView != null) {
			String appTopBarVisibilityStr = WTSTool.getParamByName(this.url, "appTopBarVisibility");
			if (WTSTool.isEmptyString(appTopBarVisibilityStr) || titleBar == null) {
				titleBar.setVisibility(View.VISIBLE);
				StatusBarUtil.setDarkMode(this);
				StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_green));
			} else {
				if (Integer.parseInt(appTopBarVisibilityStr) == 0) {
					// 值为0时表示此参数为隐藏toBar//其余情况显示topBar
					titleBar.setVisibility(View.GONE);
					StatusBarUtil.setLightMode(this);
					StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.white));
				} else {
					titleBar.setVisibility(View.VISIBLE);
					StatusBarUtil.setDarkMode(this);
					StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.color_green));
				}
			}
			webView.loadUrl(url);
		}
	}

	/**
	 * Positive codes from the network receiver reload the launch URL, but only while the page
	 * hasn't finished loading.
	 */
	public void onChangeListener(int code) {
		LogUtil.i("tag", code + "");
		if (code > 0 && !loadFinished) {
			reload();
		}
	}

	/**
	 * Clears both load flags before loading the launch URL, so a page that failed earlier can
	 * finish normally.
	 */
	public void reload() {
		loadFinished = false;
		isLoadErr = false;
		loadUrl(url);
	}

	/**
	 * Acts only after a successful load, and reloads the current page rather than the launch URL.
	 */
	public void pageReload() {
		// 此处通过H5调用原生 实现页面刷新
		if (loadFinished) {
			loadFinished = false;
			isLoadErr = false;
			if (webView != null) {
				webView.setVisibility(View.VISIBLE);
				webView.reload();
			}
		}
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		// Sends the height in dp, rounded: 845 px at density 3.0 is 281.67, and adding 0.5 before
		// truncating gives 282.
		if (loadFinished)
			loadUrl("javascript:onKeyboardHeightChanged("
					+ ((int) ((height / mContext.getResources().getDisplayMetrics().density) + 0.5f)) + ")");
	}

	/**
	 * On API 23 and later without write permission, permissions are requested and the call returns
	 * without saving. The full URL is downloaded, while the part before the first "!" is used to
	 * name the file.
	 */
	public void savePic(final String url) {
		if (Build.VERSION.SDK_INT >= 23) {
			int result = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (result != PackageManager.PERMISSION_GRANTED) {
				// 请求授权
				mContext.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				return;
			}
		}
		if (!WTSTool.isEmptyString(url)) {
			String[] split = url.split("!");
			final String picUrl = split[0];
			showProgressBarVisible();
			ImageManager.loadBitmapByUrl(url, new ImageManager.OnImageLoaderListener() {
				@Override
				public void onCompleted(String eMsg, Bitmap bitmap) {
					if (WTSTool.isEmptyString(eMsg)) {
						saveImageToGallery(picUrl, bitmap);
					} else {
						ToastUtil.show(mContext, eMsg);
					}
					dismissProgressBar();
				}
			});
		}
	}

	/**
	 * Saves into "绿茵场" under sdCardRoot, naming the file by the current time plus the text after
	 * the URL's last ".", so "a/b.png" becomes "<millis>.png". The media-scan broadcast is sent
	 * even when compression reports failure.
	 */
	public void saveImageToGallery(String url, Bitmap bitmap) {
		if (bitmap == null) {// 传入的bitmap不能为空
			return;
		}
		// if not exists, create
		File appDir = new File(MyApplication.sdCardRoot + "/绿茵场");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String[] split = url.split("\\.");
		String fileName = System.currentTimeMillis() + "." + split[split.length - 1];
		String path = appDir + "/" + fileName;
		File file = new File(path);
		try {
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			boolean isSaveSuccess;
			try {
				isSaveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			Uri uri = Uri.fromFile(file);
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			if (isSaveSuccess) {
				ToastUtil.show(mContext, "图片保存成功，保存在\"内部存储/绿茵场/\"");
			} else {
				ToastUtil.show(mContext, "图片保存失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
