/*
 * Shows a web page in a WebView and turns the whole rendered page into one bitmap, which can be
 * saved to the gallery, shared, or returned to the caller as a file path. The caller builds the
 * launch Intent with getIntent, and onCreate reads the same extras. initView then wires either the
 * save and share buttons or a confirm action, depending on showExpand, and initData creates the
 * WebView, installs its navigation and progress clients and loads the URL. Every capture goes
 * through onClick, which waits until the page has a rendered height, and then through savePic,
 * which scrolls the WebView band by band onto one tall canvas.
 */
package cn.velrivik.zuqiuke.module.match.main.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseActivity;
import cn.velrivik.zuqiuke.commonview.CommonTopBar;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.ScreenShotUtils;
import cn.velrivik.zuqiuke.utils.ShareUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.WebViewUtils;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ScreenShotWebActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progress;
    private RelativeLayout conWebView;
    private String url;
    private String title;
    private boolean showExpand;

    /**
     * The extra keys written here are the ones onCreate reads back. showExpand decides whether the
     * save and share buttons appear or a single confirm action returns the image path as the
     * activity result.
     */
    public static Intent getIntent(Context context, String title, String url, boolean showExpand) {
        Intent intent = new Intent(context, ScreenShotWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showExpand", showExpand);
        return intent;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container before destroy() so no parent keeps holding a
        // destroyed view, and the field is nulled so the activity drops its reference too.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Whole-document drawing must be switched on before any WebView is created in the process,
        // which is why this comes before setContentView and initData. Without it, on Lollipop and
        // later the WebView may render only the visible part, and savePic could capture incomplete
        // content below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setTopBarColor();
        setContentView(R.layout.activity_mhsing_match_event_shot_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A missing showExpand extra defaults to true, so the save and share buttons are shown.
        showExpand = getIntent().getBooleanExtra("showExpand", true);
        initView();
        initData();
    }

    private void initView() {
        initTitle();
        conWebView = findViewById(R.id.container_webview);
        progress = findView(R.id.progressBar);
        // With showExpand the two buttons handle saving and sharing. Otherwise the function bar is
        // hidden and initTitle adds a confirm action instead, so only one of the two capture paths
        // is reachable.
        if (showExpand) {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
        } else {
            findViewById(R.id.container_function).setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        CommonTopBar topbar = findViewById(R.id.title_bar);
        topbar.setTitle(title);
        // The activity itself receives back and action taps, so they arrive in onClick together
        // with the button clicks.
        topbar.setOnBackListener(this);
        if (!showExpand) {
            topbar.setActionText("确定");
            topbar.setOnActionListener(this);
        }
    }

    private void initData() {
        // The WebView comes from a shared helper rather than the layout and is added to the
        // container at full size; onDestroy later removes it from that container.
        webView = WebViewUtils.getInstance().getWebView(mContext);
        conWebView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Page scripts can reach this activity as the JavaScript object eventListener, and only
        // the methods marked @JavascriptInterface are exposed to them.
        webView.addJavascriptInterface(this, "eventListener");

        webView.setWebViewClient(new WebViewClient() {
            // Set on the first reload and never cleared, so the reload after a missing script or
            // stylesheet happens at most once for the life of this client, even across later
            // pages.
            private boolean reloadedOnMissingResource;


            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                LogUtils.i("receiverError", errorResponse.toString());
                String url = request.getUrl().toString();
                // A 404 on a script or stylesheet reloads the whole page once. Other HTTP errors are
                // only logged.
                if ((url.endsWith(".js") || url.endsWith(".css")) && errorResponse.getStatusCode() == 404) {  //如果加载js文件失败
                    if (!reloadedOnMissingResource) {
                        reloadedOnMissingResource = true;
                        view.reload();
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            }

            //如果页面中链接，如果希望点击链接继续在当前browser中响应，
            //而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象。
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Returning true for every URL means WebView never navigates on its own: pay and
                // dial links go to other apps, and everything else is loaded again explicitly with
                // loadUrl. A weixin wap pay link is handed to whatever app handles it; if none is
                // installed the error is only logged and the page stays where it is.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtils.i("receiverError", e.toString());
                    }
                    return true;
                }
                //处理电话
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL only fills the number into the dialer, so no call permission is
                    // needed.
                    Intent intentc = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intentc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentc);
                    return true;
                }
                //处理支付
                PayTask task = new PayTask(ScreenShotWebActivity.this.mContext);
                // The Alipay SDK checks whether the URL is an H5 payment page it can take over.
                // When it does, the return URL from its callback is loaded into this WebView on
                // the UI thread, since WebView methods must be called from that thread.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override public void onPayResult(final H5PayResultModel result) {
                        final String loadingurl = result.getReturnUrl();
                        // An empty return URL leaves the page unchanged.
                        if (!TextUtils.isEmpty(loadingurl)) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    view.loadUrl(loadingurl);
                                }
                            });
                        }
                    }
                });
                if (!isIntercepted) {
                    // URLs on this payment host are loaded with an extra Referer header; any other
                    // URL is loaded plainly.
                    if (url.startsWith("https://wx.tenpay.com")) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "http://share.pitchapp.example");
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Network images are blocked at the start of each page load and released in
                // onPageFinished, so text and layout load first and images are fetched once the
                // page is done.
                view.getSettings().setBlockNetworkImage(true);
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setBlockNetworkImage(false);
                // Turns automatic image loading back on if the shared WebView's settings arrived
                // with it off, so the released images actually load.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage.message().contains("Uncaught ReferenceError")) {
                }
                return super.onConsoleMessage(consoleMessage);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and nothing here shows it again, so loads started later
                // in the same WebView show no progress.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override public void onClick(View v) {
        // Except for back, every tap is ignored until the page has a rendered height above zero.
        // savePic sizes its bitmap from this value and Bitmap.createBitmap rejects a zero height.
        // For example, contentHeight 1000 at scale 2.0 gives 2000 pixels.
        if (v.getId() != R.id.fl_back_container
                && (int) (webView.getContentHeight() * webView.getScale()) <= 0) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                if (PermissionUtil.checkSaveFileAuth(ScreenShotWebActivity.this)) {
                    showProgressBarVisible();
                    // The capture and the file write run synchronously here. The returned path is
                    // then broadcast to the media scanner so the image appears in the gallery.
                    String path = ScreenShotUtils.savePic(savePic(webView));
                    dismissProgressBar();
                    ToastUtil.show(mContext, "保存成功，图片保存在相册-其他相册-绿茵场");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    sendBroadcast(intent);
                }
                break;
            case R.id.btn_right:
                if (PermissionUtil.checkSaveFileAuth(ScreenShotWebActivity.this)) {
                    showProgressBarVisible();
                    // Same capture as the save button, but the file is passed to the share helper
                    // instead of being announced to the media scanner.
                    String path = ScreenShotUtils.savePic(savePic(webView));
                    ShareUtil.getInstance().shareLocalImage(mContext,path);
                    dismissProgressBar();
                }
                break;
            case R.id.fl_action_container: {
                // Captures the page, returns the saved file's path to the caller under the extra
                // path with RESULT_OK, and closes the activity.
                showProgressBarVisible();
                String path = ScreenShotUtils.savePic(savePic(webView));
                dismissProgressBar();
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.fl_back_container:
                onBackPressed();
                break;
        }
    }

    /**
     * Paints the full page into one bitmap as tall as the rendered content, working from the
     * bottom up one WebView height at a time. Each pass scrolls the WebView to a band, clips the
     * canvas to that band and draws into it. RGB_565 uses two bytes per pixel, so a 1080 by 2000
     * capture takes about 4.3 MB.
     */
    private Bitmap savePic(WebView webView) {
        // 初始化需要截取的的高度
        int totalHeight = (int) (webView.getContentHeight() * webView.getScale());
        int currentHeight;

        // 得到需要截屏的宽和高
        int totalWidth = webView.getWidth();
        int scrollHeight = webView.getHeight();
        // 构造一个高度等于webView的ContentHeigth的2d的Bitmap
        Bitmap returnBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        // 如果需要截屏的高度大于一个webView的高，那么需要移动并获取
        currentHeight = totalHeight;
        // Trace with totalHeight 2000 and a view height of 800: bands start at 1200, then 400,
        // then 0 because 400 is less than 800. The top two bands overlap, and the loop always ends
        // with the WebView scrolled back to 0.
        while (currentHeight > 0) {
            if (currentHeight < scrollHeight) {
                // 如果当前应该截取的大小小于一个webView的高，那么移动屏幕到最后，并且获取webView剩余部分加入canvas
                currentHeight = 0;
            } else {
                // 否则继续移动屏幕，并且改变剩余高度，加入canvas
                currentHeight = currentHeight - scrollHeight;
            }
            // save and restore keep one band's clip from narrowing the next band.
            canvas.save();
            canvas.clipRect(0, currentHeight, totalWidth, currentHeight + scrollHeight);
            webView.scrollTo(0, currentHeight);
            webView.draw(canvas);
            canvas.restore();
        }
        return returnBitmap;
    }

    @JavascriptInterface public void onEvent(String img) throws JSONException {
    }

    @JavascriptInterface public void onEvent(int type, String data) {
    }
}
