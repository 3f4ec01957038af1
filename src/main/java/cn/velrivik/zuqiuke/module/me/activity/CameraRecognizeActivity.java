/*
 * Runs face detection on top of the face SDK's detect activity and uploads the result as a
 * portrait. onCreate checks the camera and storage permissions and colours the status bar. When
 * the SDK reports a finished detection, saveImage sorts the captured source images, decodes at
 * most two and passes each one to upload. upload stores the uploaded file name as JSON in
 * preferences under saveH5Data and closes the activity. A detection timeout instead shows a dialog
 * whose confirm button closes the activity.
 */
package cn.velrivik.zuqiuke.module.me.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.SavePhoto;
import cn.velrivik.zuqiuke.module.manager.UpLoaderMananger;
import cn.velrivik.zuqiuke.module.view.DialogIfOpen;
import cn.velrivik.zuqiuke.module.view.LoadingDialog;
import cn.velrivik.zuqiuke.utils.PreferenceUtils;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.jaeger.library.StatusBarUtil;
import com.wcl.notchfit.args.NotchPosition;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.utils.SizeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraRecognizeActivity extends FaceDetectActivity {
    private AlertDialog mDefaultDialog;
    private Context mContext;
    private LoadingDialog progressBar;

    public static Intent getIntent(Context context, boolean isFront) {
        Intent intent = new Intent(context, CameraRecognizeActivity.class);
        intent.putExtra("isFront", isFront);
        return intent;
    }

    /**
     * Sets the margins of parentLayout to clear a display notch. A top notch gets a top margin
     * equal to the notch height. A side notch gets a margin of the notch width on that side, plus
     * a status-bar top margin unless content is drawn into the notch. With no notch only the top
     * margin changes, and the side margins keep their current values.
     */
    protected void fixLayout(ViewGroup parentLayout, NotchProperty notchProperty, boolean disPlayInNotch) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
        final int statusBarHeight = SizeUtils.getStatusBarHeight(this);

        if (notchProperty.isNotchEnable()) {
            final int notchLeftOffset = notchProperty.getNotchWidth();
            final int notchTopOffset = notchProperty.getNotchHeight();

            if (notchProperty.getNotchPosition() == NotchPosition.TOP) {
                params.topMargin = notchTopOffset;
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.LEFT) {
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = notchLeftOffset;
                params.rightMargin = 0;
            } else if (notchProperty.getNotchPosition() == NotchPosition.RIGHT) {
                params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
                params.leftMargin = 0;
                // The right-notch case reuses the notch width read into notchLeftOffset.
                params.rightMargin = notchLeftOffset;
            }
        } else {
            params.topMargin = disPlayInNotch ? 0 : statusBarHeight;
        }

        // requestLayout makes the new margins take effect on the next layout pass.
        parentLayout.requestLayout();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before checkAuth, which passes it to the permission checks and the
        // dialogs.
        mContext = this;
        //调用activity之前检测动态授权
        checkAuth();
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.color_green));
    }

    @Override public void onDetectCompletionWts(FaceStatusNewEnum status, String message,
                                                HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo>
            base64ImageSrcMap) {
        // mIsCompletion comes from the SDK base class, and success needs both it and an OK status.
        // Statuses other than OK and timeout are only logged.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            ToastUtil.show(mContext, "识别成功，上传图片中");
            saveImage(base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // The dialog's confirm button finishes the activity.
            showMessageDialog("", "人脸检测超时\n提示：正对手机拍摄，更容易成功");
        } else {
            Log.i("t1", status.name() + "    message:" + message);
        }
    }

    /**
     * Returns true only when PermissionChecker reports all three permissions granted. Otherwise it
     * shows an explanation dialog, starts the request with code 401 either at once or from the
     * dialog's listener, and returns false.
     */
    private boolean checkAuth() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean granted = true;
        // If ActivityCompat reports any permission denied, the dialog only informs and the
        // permissions are requested right away. Otherwise the request runs from the dialog's
        // listener when PermissionChecker still reports a denial, for example one denied through app-ops.
        boolean Foce = false;
        for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
            int hasCameraPermission = ActivityCompat.checkSelfPermission(mContext, PERMISSIONS_STORAGE[i]);
            if (PermissionChecker.checkSelfPermission(mContext, PERMISSIONS_STORAGE[i]) != PermissionChecker.PERMISSION_GRANTED) {
                granted = false;
            }
            if (hasCameraPermission == PackageManager.PERMISSION_DENIED) {
                Foce = true;
            }
        }
        if (!granted) {
            if (Foce) {
                new DialogIfOpen(mContext, "为便于您上传下载图片或视频，请允许\"绿茵场\"向您获取此设备访问您的相机？", "用于拍照、录像、录音，人脸识别赛事", false, null).show();
                ActivityCompat.requestPermissions(CameraRecognizeActivity.this, PERMISSIONS_STORAGE, 401);
            } else {
                new DialogIfOpen(mContext, "允许\"绿茵场\"访问您的相机？",
                        "用于拍照、录像、录音，以及上传拍摄的图片、视频、音频信息", true, new DialogIfOpen.OnDialogIfOpenListener() {
                    @Override public void onSureListener(boolean isSure) {
                        ActivityCompat.requestPermissions(CameraRecognizeActivity.this, PERMISSIONS_STORAGE, 401);
                    }
                }).show();
            }
            return false;
        }
        return true;
    }

    private void saveImage(HashMap<String, ImageInfo> base64ImageSrcMap) {
        HashMap<String, ImageInfo> base64ImageMap = base64ImageSrcMap;
        // A null or empty map means there is nothing to upload, so the loading dialog is never
        // shown.
        if (base64ImageMap == null || base64ImageMap.size() <= 0) {
            return;
        }

        // 按key中的角度数值降序排序
        List<Map.Entry<String, ImageInfo>> entryList =
                new ArrayList<Map.Entry<String, ImageInfo>>(base64ImageMap.entrySet());
        // Reads the third underscore-separated part of each key as a float and compares o2 to o1,
        // which gives descending order: a key whose third part is 30 comes before one with 15. A
        // key with fewer than three parts throws from inside the sort, which the try below does
        // not cover.
        Collections.sort(entryList, new Comparator<Map.Entry<String, ImageInfo>>() {
            @Override public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                String num1 = o1.getKey().split("_")[2];
                return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(num1));
            }
        });
        mImageLayout2.removeAllViews();
        for (int i = 0; i < entryList.size(); i++) {
            // 只上传前两张
            if (i >= 2) {
                break;
            }
            // Each image is decoded and uploaded on its own, and an exception for one is swallowed
            // so the other can still go through. Each successful upload writes saveH5Data and
            // finishes the activity, so with two images the later success overwrites the earlier
            // value.
            try {
                byte[] decode = Base64Utils.decode(entryList.get(i).getValue().getBase64(), Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                upload(bitmap);
            } catch (Exception e) {
            }
        }
    }

    private void upload(Bitmap bitmap) throws IOException {
        // Both callbacks dismiss this dialog; the success path does so only after the preference
        // has been written.
        showProgressBarVisible();
        UpLoaderMananger.getInstance(mContext).upLoadPortrait(null, bitmap, new UpLoaderMananger.onUploadPortraitListener() {
            @Override public void onSuccess(SavePhoto savePhoto) {
                // The file name from SavePhoto is stored as a JSON object with the single key
                // imgUrl under the preference key saveH5Data.
                String imgUrl = savePhoto.savename;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("imgUrl", imgUrl);
                    PreferenceUtils.putString("saveH5Data", jsonObject.toString());
                    dismissProgressBar();
                    CameraRecognizeActivity.this.finish();
                } catch (JSONException e) {

                }
                Log.i("t1", "上传人脸：" + jsonObject.toString());
                ToastUtil.show(mContext, "上传成功");
            }

            @Override public void onErr(String msg) {
                dismissProgressBar();
                ToastUtil.show(mContext, "上传出错");
            }
        });
    }

    private void showMessageDialog(String title, String message) {
        // The dialog is built only on the first call, so later calls show it again with the first
        // call's title and message.
        if (mDefaultDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title).setMessage(message).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mDefaultDialog.dismiss();
                    finish();
                }
            });
            mDefaultDialog = builder.create();
            // Because the dialog is cancelable, back closes it without reaching the confirm
            // button's finish().
            mDefaultDialog.setCancelable(true);
        }
        mDefaultDialog.dismiss();
        mDefaultDialog.show();
    }

    @Override public void finish() {
        super.finish();
    }

    public void showProgressBarVisible() {
        if (progressBar == null) {
            progressBar = new LoadingDialog(mContext);
        }
        // Showing is skipped while the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            progressBar.show();
        }
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }
}
