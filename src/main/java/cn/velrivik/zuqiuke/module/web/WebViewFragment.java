/*
 * Hosts one WebView in a fragment layout and routes three paths through it. The WebViewClient and
 * WebChromeClient drive the progress bar, the error page and the isLoadErr/loadFinished flags. The
 * activity calls in through setTitle, setTabChange, pageReload, onChangeListener and doJSMethod.
 * The page calls back through onEvent, which hops to the main thread and dispatches by type in
 * handleEvent. Loading and navigation moments are reported to the page through WebAppEventTool.
 * The WebView is created in onCreateView and destroyed in onDestroyView; loadUrl does nothing once
 * it is gone.
 */
package cn.velrivik.zuqiuke.module.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.module.web.utils.WebAppEventTool;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.ViewUtil;
import cn.velrivik.zuqiuke.utils.WTSTool;
import cn.velrivik.zuqiuke.utils.WebUtils;
import cn.velrivik.zuqiuke.utils.WebViewUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One nav tab of BaseIndexActivity: an H5 page with the same JS bridge ("eventListener") as
 * WebViewActivity. Events that act on this page are handled here, the rest go to WebUtils.onEvent.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {
    private String url;
    private String title;
    private WebView webView;
    private View errPage;
    private ProgressBar progress;
    private CommonTopBar titleBar;
    private RelativeLayout conWebView;
    /**
     * isLoadErr marks a main-frame failure of the current load. loadFinished is set only when a
     * load ends without one, and it gates pageReload and onChangeListener.
     */
    private boolean isLoadErr, loadFinished;
    /**
     * isSharePressed is raised by callShare just before its handling falls into getShareConfig.
     * Once the page sets willShow, every later resume pushes saved data to onWillShow.
     */
    private boolean isSharePressed, willShow;
    /** The page now shown; only the app's own server's pages may call the bridge. */
    private volatile String pageUrl;
    /**
     * Main-thread handler that moves bridge calls and share results onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param shareArgs share data of the page (BaseIndexActivity passes null)
     */
    public static WebViewFragment getInstance(String url, Bundle shareArgs) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBundle("shareArgs", shareArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // Seeds the bridge check with the initial URL until the first onPageStarted replaces it.
        pageUrl = url;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setBackVisibility(false);
        // Applies a title that was set before the view existed.
        if (title != null) {
            titleBar.setTitle(title);
        }
        // 值为0时表示此参数为隐藏toBar//其余情况显示topBar
        String appTopBarVisibilityStr = WTSTool.getParamByName(url, "appTopBarVisibility");
        // Only the string "0" hides the bar.
        titleBar.setVisibility("0".equals(appTopBarVisibilityStr) ? View.GONE : View.VISIBLE);
        errPage = view.findViewById(R.id.err_page);
        errPage.setOnClickListener(this);
        progress = view.findViewById(R.id.progressBar);
        conWebView = view.findViewById(R.id.container_webview);
        initWebView();
        return view;
    }

    private void initWebView() {
        webView = WebViewUtils.getInstance().getWebView(getActivity());
        conWebView.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Exposes onEvent to page script as eventListener.onEvent; only methods annotated
        // JavascriptInterface can be called.
        webView.addJavascriptInterface(this, "eventListener");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebAppEventTool.sendAppWebEvent(view, "shouldOverrideUrlLoading", url);
                // tel: links open the dialer with the number instead of loading in the WebView.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                    return true;
                }
                // Every other link loads in this same WebView; returning true stops the system
                // from also handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebAppEventTool.sendAppWebEvent(view, "onPageStarted", url);
                // Each navigation replaces the URL that the bridge check reads.
                pageUrl = url;
                errPage.setVisibility(View.GONE);
                progress.setProgress(0);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebAppEventTool.sendAppWebEvent(view, "onPageFinished", url);
                // A load that hit a main-frame error does not count as finished, so a network
                // change can still retry it.
                if (!isLoadErr) {
                    loadFinished = true;
                }
                progress.setVisibility(View.GONE);
                // Even with no reported error, having no network when a load ends shows the error
                // page.
                if (getActivity() != null && !ViewUtil.checkNetWorkIsAvailable(getActivity())) {
                    errPage.setVisibility(View.VISIBLE);
                } else if (!isLoadErr) {
                    errPage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures swap in a blank page and show the error page; failed
                // images or scripts just hide the progress bar.
                if (request.isForMainFrame()) {
                    isLoadErr = true;
                    view.loadUrl("about:blank");
                    errPage.setVisibility(View.VISIBLE);
                }
                progress.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 hides the bar; onPageStarted resets it to 0 and shows it again for the next
                // load.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setProgress(newProgress);
                }
            }
        });
        // Without network the first load is skipped; a tap on the error page or a call to
        // onChangeListener loads it later.
        if (ViewUtil.checkNetWorkIsAvailable(getActivity())) {
            loadUrl(url);
        } else {
            errPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the stored string as raw script: a stored {"a":1} becomes
        // javascript:onWillShow({"a":1}), and an empty store calls onWillShow(). The store is then
        // emptied so the same data is not sent twice.
        if (willShow) {
            String saveH5Data = PreferenceUtils.getString("saveH5Data", "");
            loadUrl("javascript:onWillShow(" + saveH5Data + ")");
            PreferenceUtils.putString("saveH5Data", "");
        }
        WebAppEventTool.sendAppLifeEvent(webView, "onResume", url);
    }

    @Override
    public void onPause() {
        super.onPause();
        WebAppEventTool.sendAppLifeEvent(webView, "onPause", url);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView must leave the view hierarchy before destroy. The field is then nulled,
            // so later loads and bridge events become no-ops.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    public void setTabChange(int position) {
        WebAppEventTool.sendAppTabChange(webView, position, url);
    }

    public void pageReload() {
        // Reloads only after a load completed cleanly, and clears both flags so the new load sets
        // them afresh; calls during a load or after a failure are ignored.
        if (loadFinished) {
            loadFinished = false;
            isLoadErr = false;
            if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Network change: reloads when connected again after the page failed to finish.
     */
    public void onChangeListener(int code) {
        // A positive code means the network is connected again; this reloads the start URL, not
        // any page navigated to later.
        if (code > 0 && !loadFinished) {
            isLoadErr = false;
            loadUrl(url);
        }
    }

    public void doJSMethod(String js) {
        // Example: doJSMethod("refresh()") runs javascript:refresh() in the current page.
        loadUrl("javascript:" + js);
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the error page retries the start URL.
        if (v.getId() == R.id.err_page) {
            isLoadErr = false;
            loadUrl(url);
        }
    }

    @JavascriptInterface
    public void onEvent(String params) throws JSONException {
        // pageUrl is read here on the bridge thread, which is why it is volatile; events from
        // other pages are dropped without notice.
        if (!WebUtils.isOwnUrl(pageUrl)) {
            return;
        }
        // Parsing happens on the bridge thread, so malformed params throw back to the page before
        // anything is posted.
        final JSONObject obj = new JSONObject(params);
        Log.i("t1", "WebViewFragment:" + obj.toString());
        // The bridge calls in on the JavaBridge thread; views, dialogs and activities need the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // The fragment may have been detached, or its view destroyed, between posting and
                // running.
                if (activity == null || webView == null) {
                    return;
                }
                try {
                    handleEvent(activity, obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleEvent(Activity activity, JSONObject obj) throws JSONException {
        // A missing type gives "" and falls to the default branch.
        switch (obj.optString("type")) {
            case "requestPermission":
                PermissionUtil.requsetPermistion(activity);
                break;
            case "requsetPermistionFromH5":
                PermissionUtil.requsetPermistionFromH5(obj, activity);
                break;
            case "setNeedShowMessage":
                // Only raises the flag; the data itself is read from preferences on the next
                // resume.
                willShow = true;
                break;
            case "setAppWebViewReload":
            case "reload":
                pageReload();
                break;
            case "editTopBar":
                // The literal "0xfff" selects the bar's white style; any other non-empty value is
                // parsed as a colour.
                String colorStr = obj.optString("topColor", "");
                if (!WTSTool.isEmptyString(colorStr)) {
                    if (colorStr.equals("0xfff")) {
                        titleBar.setWhiteBackgroundColor();
                    } else {
                        titleBar.setBackgroundColor(ViewUtil.getColorByString(colorStr));
                    }
                }
                // Every editTopBar call sets visibility: hide equal to "1" hides the bar, and any
                // other value, including none, shows it.
                titleBar.setVisibility(obj.optString("hide", "0").equals("1") ? View.GONE : View.VISIBLE);
                String titleTxt = obj.optString("title", "");
                if (!WTSTool.isEmptyString(titleTxt)) {
                    titleBar.setTitle(titleTxt);
                }
                break;
            case "setAppTopBarVisibility":
                // An empty or missing isVisible leaves the bar as it is; "1" shows it and any
                // other value hides it.
                String isVisible = obj.optString("isVisible");
                if (!WTSTool.isEmptyString(isVisible)) {
                    titleBar.setVisibility(isVisible.equals("1") ? View.VISIBLE : View.GONE);
                }
                break;
            case "backToFirst":
                WebBackForwardList list = webView.copyBackForwardList();
                // Steps back by the current index to the first history entry, so at index 3 it
                // moves by -3.
                webView.goBackOrForward(-list.getCurrentIndex());
                break;
            case "backToContent":
                String contentString = obj.optString("contentString");
                WebBackForwardList list2 = webView.copyBackForwardList();
                // Jumps to the earliest entry whose URL contains contentString: found at index 1
                // while at index 4, it moves by -3. A missing contentString is "", which every URL
                // contains, so it goes to the first entry.
                for (int i = 0; i < list2.getSize(); i++) {
                    if (list2.getItemAtIndex(i).getUrl().contains(contentString)) {
                        webView.goBackOrForward(i - list2.getCurrentIndex());
                        break;
                    }
                }
                break;
            case "callShare":
                // No break here: callShare continues into getShareConfig with the flag set.
                isSharePressed = true;
            case "getShareConfig":
                // getShareConfig proceeds only while the flag is set, and the flag is cleared
                // before any later return.
                if (!isSharePressed)
                    return;
                isSharePressed = false;
                String shareType = obj.optString("shareType");
                if (WTSTool.isEmptyString(shareType)) {
                    // 如果shareType为空表示原生的分享功能
                    loadUrl("javascript:showSharePopup()");
                    return;
                }
                JSONObject content = obj.optJSONObject("content");
                // Missing content or url reports a bad configuration and stops, so content is
                // non-null below.
                String shareUrl = content == null ? "" : content.optString("url");
                if (WTSTool.isEmptyString(shareUrl)) {
                    ToastUtil.show(activity, "分享配置有误");
                    return;
                }
                Bundle data = new Bundle();
                data.putString("shareType", shareType);
                // Image and title fall back to defaults when absent; desc becomes "" when absent.
                data.putString("ImageUrl", content.optString("imgUrl", "https://image.example/share/img/pic300.jpg"));
                data.putString("title", content.optString("title", "绿茵场"));
                data.putString("text", content.optString("desc"));
                data.putString("url", shareUrl);
                callShare(activity, data);
                break;
            default:
                // Types not handled here go to the shared handler along with this activity.
                WebUtils.getInstance().onEvent(activity, obj);
                break;
        }
    }

    private void callShare(Activity activity, Bundle data) {
        // Reports the share outcome to the page: 1 for done, 2 for error, 0 for cancelled.
        ShareUtil.calSingleShare(activity, data, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                sendShareStatus(1);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sendShareStatus(2);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sendShareStatus(0);
            }
        });
    }

    private void sendShareStatus(final int status) {
        // Posted to the main handler so the script runs on the UI thread, whatever thread the
        // callback came on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:appShareStatus(" + status + ")");
            }
        });
    }
}
