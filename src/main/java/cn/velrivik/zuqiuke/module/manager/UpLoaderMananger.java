/*
 * Uploads a bitmap as the user's portrait and reports the parsed result. upLoadPortrait compresses
 * the bitmap and builds the multipart request on the calling thread. It runs the HTTP call on
 * ThreadUtils's executor and posts at most one callback, onErr or onSuccess, to the UI thread via
 * UiTool. uid and token are read from PreferenceUtils on each call, and the one shared instance
 * reuses a single OkHttpClient.
 */
package cn.velrivik.zuqiuke.module.manager;

import android.content.Context;
import android.graphics.Bitmap;

import cn.velrivik.zuqiuke.module.entities.SavePhoto;
import cn.velrivik.zuqiuke.module.web.UrlConstant;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ThreadUtils;
import cn.velrivik.zuqiuke.utils.UiTool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 上传头像：multipart 表单（uid、token、file），在后台线程上传，结果在主线程回调
 */
public class UpLoaderMananger {

    private static UpLoaderMananger instance;
    private final OkHttpClient client = new OkHttpClient();

    /**
     * The context argument is not used. The first call creates the instance, and later calls
     * return the same one.
     */
    public static UpLoaderMananger getInstance(Context context) {
        if (instance == null) {
            instance = new UpLoaderMananger();
        }
        return instance;
    }

    /**
     * @param fileName 上传的文件名，为 null 时用 portrait.jpg
     */
    public void upLoadPortrait(String fileName, Bitmap bitmap, final onUploadPortraitListener listener) throws IOException {
        // Compression and request building happen on the caller's thread. Any exception here, such
        // as one from a null bitmap, propagates to the caller instead of reaching onErr.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        baos.close();
        String uid = PreferenceUtils.getUid();
        String token = PreferenceUtils.getToken();
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", uid)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", fileName == null ? "portrait.jpg" : fileName,
                        RequestBody.create(MediaType.parse("image/jpeg"), baos.toByteArray()))
                .build();
        final Request request = new Request.Builder()
                .url(UrlConstant.HTTP_BASE + "/common/uploadPortrait.php")
                .post(body)
                .build();
        ThreadUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String err = null;
                SavePhoto savePhoto = null;
                try {
                    // This is a blocking call, which is why the whole exchange runs inside the
                    // executor's runnable.
                    Response response = client.newCall(request).execute();
                    try {
                        // An HTTP error status or an absent body is reported as a server error
                        // without reading any body.
                        if (!response.isSuccessful() || response.body() == null) {
                            err = "上传失败，服务器出错";
                        } else {
                            JSONObject obj = new JSONObject(response.body().string());
                            if (!"success".equals(obj.optString("status"))) {
                                // The server's errMsg is passed on; without one, the message is
                                // just 上传失败.
                                err = obj.optString("errMsg", "上传失败");
                            } else {
                                // A success status with no returndata makes getJSONObject throw,
                                // and the catch below turns that into an error message.
                                JSONObject data = obj.getJSONObject("returndata");
                                savePhoto = new SavePhoto();
                                savePhoto.filename = data.optString("filename");
                                savePhoto.savename = data.optString("savename");
                            }
                        }
                    } finally {
                        // Closed in finally so the response is released on every branch, including
                        // a JSON parse failure.
                        response.close();
                    }
                } catch (Exception e) {
                    err = "上传失败，" + e.getMessage();
                }
                final String errMsg = err;
                final SavePhoto result = savePhoto;
                UiTool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload still runs with a null listener; only the result is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (errMsg != null) {
                            listener.onErr(errMsg);
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    public interface onUploadPortraitListener {
        void onSuccess(SavePhoto savePhoto);

        void onErr(String msg);
    }
}
