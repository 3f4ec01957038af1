/*
 * Shows one remote image full screen, choosing the view by content. Animated GIFs go to a plain
 * ImageView through Glide, and other images go to a SubsamplingScaleImageView that decodes large
 * bitmaps in tiles for deep zoom. initData downloads the original file on a background AsyncTask
 * and keeps it in fileImage, which the save path later copies unchanged. A long press on either
 * view runs savePic, which passes two permission checks before offering a one-item save dialog.
 * isGif starts as a guess from the URL and is replaced once the downloaded file is inspected.
 */
package cn.velrivik.zuqiuke.module.me.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragment;
import cn.velrivik.zuqiuke.module.web.utils.PermissionUtil;
import cn.velrivik.zuqiuke.utils.FileUtil;
import cn.velrivik.zuqiuke.utils.ImageUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class NewImageDetailFragment extends BaseFragment {

    private String mImageUrl;
    private SubsamplingScaleImageView mImageView;
    private ImageView mImageGif;
    private ProgressBar progressBar;
    private boolean isGif;

    public static NewImageDetailFragment newInstance(String imageUrl) {
        final NewImageDetailFragment f = new NewImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Trimmed and cut at the first '!', so "x/p.gif!w200" gives "x/p.gif" and the first GIF
        // guess is true.
        mImageUrl = mImageUrl.trim().split("!")[0];
        isGif = mImageUrl.endsWith(".gif");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fra_image_detail_new, container, false);
        mImageView = (SubsamplingScaleImageView) v.findViewById(R.id.image);
        mImageGif = (ImageView) v.findViewById(R.id.image_gif);
        progressBar = (ProgressBar) v.findViewById(R.id.loading);
        // Both views get the same handler because only one of them is made visible once loading
        // finishes.
        mImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                savePic();
                return true;
            }
        });
        mImageGif.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                savePic();
                return true;
            }
        });
        return v;
    }

    @Override
    protected void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // Glide's downloadOnly(...).get() blocks until the file is on disk, so it runs off the
        // main thread; SIZE_ORIGINAL asks for the full file rather than a resized copy.
        new AsyncTask<Void, Integer, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                // Any failure is swallowed and leaves file null, which onPostExecute reports with
                // a toast.
                try {
                    file = Glide.with(getContext()).load(mImageUrl).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                } catch (Exception e) {
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                // The task can outlive the screen; once the activity is gone or destroyed the
                // result is dropped so no dead view is touched.
                if (getActivity() == null || getActivity().isDestroyed()) return;
                progressBar.setVisibility(View.GONE);
                if (file == null) {
                    showToast("图片加载失败");
                } else {
                    fileImage = file;
                    // Inspecting the file, not the URL, decides which view is shown and which
                    // extension a later save uses.
                    isGif = ImageUtil.isGifFile(file);
                    if (isGif) {
                        progressBar.setVisibility(View.GONE);
                        mImageGif.setVisibility(View.VISIBLE);
                        mImageView.setVisibility(View.GONE);
                        Glide.with(mContext).load(file).into(mImageGif);
                    } else {
                        mImageGif.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        mImageView.setImage(ImageSource.uri(file.getAbsolutePath()));
                        // Caps zooming at five times the image's source scale.
                        mImageView.setMaxScale(5);
                    }
                }
            }
        }.execute();
    }

    private void savePic() {
        // PermissionUtil gets the first say; when it returns false no dialog is shown at all.
        if (!PermissionUtil.checkSaveFileAuth(getActivity())) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // On API 23 and up, missing write access triggers a request with code 1 and
                    // this choice saves nothing; the user must pick save again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int hasWriteStoragePermission = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        } else {
                            mContext.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                            return;
                        }
                    }
                    saveBitMap();
                }
            }
        });
        builder.show();
    }

    /**
     * Returns a scale that fits the bitmap to screen width: on a 1080x1920 screen a 540x800 image
     * gives 2.0 and a 2160x4000 image gives 0.5. The scale stays 1.0 only when the width equals
     * the screen's and the height fits, or the width is smaller and the height equals the
     * screen's.
     */
    public float getInitImageScale(Bitmap bitmap) {
        WindowManager wm = this.getActivity().getWindowManager();
        int vWidth = wm.getDefaultDisplay().getWidth();
        int vHeight = wm.getDefaultDisplay().getHeight();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = 1.0f;
        // 以下几种情况都按屏幕宽度缩放，其余情况保持原尺寸
        if (w > vWidth && h > vHeight) {
            scale = vWidth * 1.0f / w;
        } else if (w < vWidth && h < vHeight) {
            scale = vWidth * 1.0f / w;
        } else if (w <= vWidth && h > vHeight) {
            scale = vWidth * 1.0f / w;
        } else if (w > vWidth && h <= vHeight) {
            scale = vWidth * 1.0f / w;
        }
        return scale;
    }

    /**
     * Copies the downloaded bytes unchanged. GIFs get ".gif", and other images take the extension
     * of the URL's file name, e.g. ".../a.png?v=2" gives "<millis>.png"; a name without one gets ".jpg".
     */
    private void saveBitMap() {
        // fileImage stays null until a download succeeds, so a save before loading finishes or
        // after a failed load only shows this toast.
        if (fileImage == null) {
            showToast("图片下载失败，无法保存");
            return;
        }
        String newName;
        if (isGif) {
            String filename = System.currentTimeMillis() + ".gif";
            newName = MyApplication.DIR_ROOT + filename;
        } else {
            String[] s = Uri.parse(mImageUrl).getLastPathSegment().split("\\.");
            String filename = System.currentTimeMillis() + "." + (s.length > 1 ? s[s.length - 1] : "jpg");
            newName = MyApplication.DIR_ROOT + filename;
        }

        try {
            // Any exception from the copy ends in the failure toast; the scan broadcast and
            // success toast happen only after the copy returns.
            FileUtil.copyFile(fileImage.getAbsolutePath(), newName);
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(newName)));
            mContext.sendBroadcast(intent);
            showToast("保存成功");
        } catch (Exception e) {
            showToast("保存失败");
            e.printStackTrace();
        }
    }

    /**
     * Downloaded file from initData, package-private and written only in onPostExecute on the main
     * thread.
     */
    File fileImage = null;
}
