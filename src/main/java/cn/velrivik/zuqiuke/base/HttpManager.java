/*
 * Sends GET and POST requests through one shared xUtils HttpUtils client and passes each outcome
 * to a caller-supplied HttpManagerListener. Each request method first checks connectivity, then
 * stores the URL and sends the request. Responses from the async methods go through Success, which
 * checks for JSON and reads its "status" field to choose between onSuccess and the error hooks.
 * postSync does the same checks itself on an AsyncTask. Transport failures reach onFailure, which
 * by default logs the exception and passes it to saveCrashInfo2File to report and save it.
 */
package cn.velrivik.zuqiuke.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.utils.GsonUtils;
import cn.velrivik.zuqiuke.utils.LogUtils;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;
import cn.velrivik.zuqiuke.utils.UIUtils;
import cn.velrivik.zuqiuke.utils.ViewUtil;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

@SuppressWarnings("deprecation")
public class HttpManager {
	/**
	 * Volatile together with the double-checked lock in getInstance makes other threads see a
	 * fully built instance.
	 */
	private static volatile HttpManager instance;
	/**
	 * Configured only inside getInstance, and every request method sends through it.
	 */
	private static HttpUtils httpUtils;
	private static final String TAG = "HttpManager";
	private static Context mContext;
	private String currentUrl;

	/**
	 * The context argument is not used; the constructor takes the application context instead.
	 */
	public static HttpManager getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					// A 30 * 1000 ms connect timeout, an equal socket timeout and a cache expiry
					// of 0, so responses are never served from the HTTP cache.
					httpUtils = new HttpUtils(30 * 1000);
					httpUtils.configSoTimeout(30 * 1000);
					httpUtils.configCurrentHttpCacheExpiry(0);
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}

	public HttpManager() {
		mContext = MyApplication.getContext();
	}

	public void get(String url, final HttpManagerListener listener) {
		// When offline, the listener gets the network-unavailable text through onErrMsg, whose
		// default shows it as a toast, and no request is sent.
		if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
			if (listener != null)
				listener.onErrMsg(mContext
						.getString(R.string.network_unavailable));
			return;
		}
		// Overwritten by every request, so concurrent requests share this one value.
		currentUrl = url;
		httpUtils.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Success(info, listener);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// onFull runs before onFailure, so completion hooks such as hiding a progress view
				// run first.
				listener.onFull();
				listener.onFailure(e, msg);
			}
		});
	}

	public void post(String url, final HttpManagerListener listener) {
		if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
			if (listener != null)
				listener.onErrMsg(mContext
						.getString(R.string.network_unavailable));
			return;
		}
		currentUrl = url;
		httpUtils.send(HttpMethod.POST, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				Success(info, listener);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				listener.onFull();
				listener.onFailure(e, msg);
			}
		});
	}

	public void get(String url, RequestParams mParams,
			final HttpManagerListener listener) {
		if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
			if (listener != null)
				listener.onErrMsg(mContext
						.getString(R.string.network_unavailable));
			return;
		}
		currentUrl = url;
		// The token is read from preferences on each call, so a changed token applies to the next
		// request; the header is added to the caller's params object.
		mParams.addHeader("token", PreferenceUtils.getString("token"));
		httpUtils.send(HttpMethod.GET, url, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Success(info, listener);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						listener.onFull();
						listener.onFailure(e, msg);
					}
				});
	}

	public void post(String url, RequestParams mParams,
			final HttpManagerListener listener) {
		if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
			if (listener != null)
				listener.onErrMsg(mContext
						.getString(R.string.network_unavailable));
			return;
		}
		currentUrl = url;
		mParams.addHeader("token", PreferenceUtils.getString("token"));

		Log.i("t3", url + "  " + mParams.toString());
		httpUtils.send(HttpMethod.POST, url, mParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Success(info, listener);
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// Unlike the other async methods, this failure path also calls onError and
						// onErrMsg(msg) before onFailure.
						listener.onFull();
						listener.onError();
						listener.onErrMsg(msg);
						listener.onFailure(e, msg);

					}
				});
	}

	public void postSync(String url, RequestParams mParams,
			final HttpManagerListener listener) {
		if (!ViewUtil.checkNetWorkIsAvailable(mContext)) {
			if (listener != null)
				listener.onErrMsg(mContext
						.getString(R.string.network_unavailable));
			return;
		}
		currentUrl = url;
		mParams.addHeader("token", PreferenceUtils.getString("token"));
		// The blocking sendSync call runs in doInBackground, and a successful body is handed back
		// through onPostExecute.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				// Records whether onFull already ran, so the catch block does not call it a second
				// time.
				boolean fullCalled = false;
				try {
					ResponseStream stream = httpUtils.sendSync(
							HttpMethod.POST, url, mParams);
					int code = stream.getStatusCode();
					// Only status 200 is read. Any other code closes the stream and posts onError,
					// onFull and a fixed toast to the main thread.
					if (code == 200) {
						listener.onFull();
						fullCalled = true;
						String str = stream.readString();
						// In the 200 path these listener calls run on the AsyncTask worker thread,
						// not through runInMainThread.
						if (!GsonUtils.getInstance().isJson(str)) {
							listener.onBadJson();
							listener.onError();
							ToastUtil
									.show(mContext,
											"\u670d\u52a1\u5668\u51fa\u9519");
							return null;
						}
						// Only a "success" status returns the body; the error branch falls through
						// to the final return null.
						if ("success".equals(GsonUtils.getInstance()
								.parseJsonElement2String(str, "status"))) {
							return str;
						} else {
							String err = GsonUtils.getInstance()
									.parseJsonElement2String(str, "errMsg");
							listener.onErrMsg(err);
						}

					} else {
						stream.close();
						UIUtils.runInMainThread(new Runnable() {
							@Override
							public void run() {

								listener.onError();
								listener.onFull();
								ToastUtil
										.show(mContext,
												"\u670d\u52a1\u5668\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
							}
						});

					}
				} catch (Exception e) {
					e.printStackTrace();
					// Copied into a final local for the Runnable. For example, if readString
					// throws after onFull ran, needFull is false and onFull is not repeated.
					final boolean needFull = !fullCalled;
					UIUtils.runInMainThread(new Runnable() {
						@Override
						public void run() {
							if (needFull)
								listener.onFull();
							listener.onError();
							ToastUtil
									.show(mContext,
											"\u670d\u52a1\u5668\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// A null result means the failure was already reported in doInBackground, so
				// onSuccess runs only for a success body, here on the main thread.
				if (result != null)
					listener.onSuccess(result, listener);
				super.onPostExecute(result);
			};
		}.execute();
	}

	/**
	 * Shared success handler for the four async request methods: it calls onFull, then checks for
	 * JSON, then dispatches on "status".
	 */
	private void Success(ResponseInfo<String> info,
			HttpManagerListener listener) {
		listener.onFull();
		if (!GsonUtils.getInstance().isJson(info.result)) {
			listener.onBadJson();
			listener.onError();
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
			ToastUtil.show(mContext,
					"\u670d\u52a1\u5668\u51fa\u9519");
			return;
		}
		// equals is called on the literal, so any other value, null included, takes the error
		// branch.
		if ("success".equals(GsonUtils.getInstance().parseJsonElement2String(
				info.result, "status"))) {
			listener.onSuccess(info.result, listener);
		} else {
			String err = GsonUtils.getInstance().parseJsonElement2String(
					info.result, "errMsg");
			listener.onErrMsg(err);
			// The raw body is also passed with status 0 to the two-argument onErrMsg, which does
			// nothing unless overridden.
			listener.onErrMsg(info.result, 0);
			listener.onError();
		}

	}

	/**
	 * Only onSuccess is abstract. onErrMsg(String) shows a toast on the main thread, onFailure
	 * logs and saves the trace, and the other hooks are empty.
	 */
	public abstract static class HttpManagerListener {
		public abstract void onSuccess(String data, HttpManagerListener listener);

		public void onErrMsg(final String errMessage) {

			UIUtils.runInMainThread(new Runnable() {
				@Override
				public void run() {
					ToastUtil.show(MyApplication.getContext(), errMessage);
				}
			});
		}

		public void onFull() {
		}

		public void onError() {
		};

		public void onErrMsg(String errMessage, int status) {
		}

		public void onFailure(HttpException e, String msg) {

			LogUtils.d(TAG, Log.getStackTraceString(e));
			LogUtils.d(TAG, e.getMessage());
			LogUtils.d(TAG, e.toString());

			// Uses the static mContext set by the HttpManager constructor.
			HttpManager.saveCrashInfo2File(e, mContext); // records the stack info
		}

		public void onBadJson() {
		};
	}

	// Reports the stack trace and writes it to a log file on external storage.
	private static String saveCrashInfo2File(Throwable ex, Context ctx) {
		// Collects the trace of the exception and of each chained cause into one string.
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = info.toString();

		// The report is sent before the file step, so it happens even when external storage is not
		// mounted.
		MobclickAgent.reportError(ctx, result);

		try {
			// The timestamped name is returned whenever no exception occurs, even if storage was
			// not mounted and no file was written; null is returned only after an exception.
			String fileName = "err_" + ViewUtil.getStringTime() + ".txt";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File dir = new File(MyApplication.DIR_ROOT);
				if (!dir.exists())
					dir.mkdir();

				File log_dir = new File(MyApplication.DIR_LOG);
				if (!log_dir.exists())
					log_dir.mkdir();

				// The path is built by plain concatenation, so DIR_LOG must end with a separator.
				FileOutputStream fos = new FileOutputStream(new File(
						MyApplication.DIR_LOG + fileName));
				try {
					fos.write(result.getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
}
