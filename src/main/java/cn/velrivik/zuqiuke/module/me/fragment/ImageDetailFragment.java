/*
 * Shows one remote image full screen with pinch zoom and lets the user save it. The URL arrives in
 * the arguments bundle from newInstance and is cleaned in onCreate. initData then loads it through
 * ImageManager while a progress bar shows, and when the cached file proves to be a GIF, Glide
 * redraws it animated in the same view. A tap on the photo closes the host activity, and a long
 * press opens a one-item dialog. Once write permission is held, that dialog saves either the
 * cached GIF file as is or the displayed bitmap re-encoded as JPEG. isGif is shared state: first
 * guessed from the URL, then overwritten from the file's content.
 */
package cn.velrivik.zuqiuke.module.me.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.base.BaseFragment;
import cn.velrivik.zuqiuke.module.view.PhotoViewAttacher;
import cn.velrivik.zuqiuke.utils.FileUtil;
import cn.velrivik.zuqiuke.utils.ImageManager;
import cn.velrivik.zuqiuke.utils.ImageUtil;
import cn.velrivik.zuqiuke.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public class ImageDetailFragment extends BaseFragment {

    /**
     * Cleaned URL, also used as the key into the image loader's disk cache when showing or saving
     * a GIF.
     */
    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    private PhotoViewAttacher mAttacher;
    private boolean isGif;

    /**
     * The URL travels in the arguments bundle under "url", so it survives the fragment being
     * re-created by the system.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        // Trims, then drops everything from the first '!' on, e.g. " x/p.jpg!small" becomes
        // "x/p.jpg"; the GIF guess below uses this result.
        mImageUrl = mImageUrl.trim().split("!")[0];
        isGif = mImageUrl.endsWith(".gif");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fra_image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image);
        // The attacher wraps the ImageView and supplies the tap and long-press callbacks, so it
        // must exist before the listeners below are set.
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                // A single tap anywhere on the photo leaves the viewer by finishing the host
                // activity.
                getActivity().finish();
            }
        });
        mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // From API 23 write access is checked at run time; when it is missing,
                            // read and write are requested with request code 1 and this tap saves
                            // nothing, so the user must choose save again after granting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                int hasWriteStoragePermission = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
                                } else {
                                    mContext.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    return;
                                }
                            }
                            if (isGif) saveGif();
                            else {
                                // The cast assumes the view holds a BitmapDrawable; a null
                                // drawable is passed on as null, which saveBitMap answers with a
                                // failure toast.
                                BitmapDrawable bmpDrawable = (BitmapDrawable) mImageView.getDrawable();
                                saveBitMap(bmpDrawable != null ? bmpDrawable.getBitmap() : null);
                            }
                        }
                    }
                });
                builder.show();
                return true;
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    protected void initData() {
        progressBar.setVisibility(View.VISIBLE);

        // The callback hides the progress bar on every outcome; on error the message is appended
        // to the toast text.
        ImageManager.loadBitmap(mImageUrl, new ImageManager.OnImageLoaderListener() {
            @Override
            public void onCompleted(String error, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
                if (error != null) {
                    showToast("加载出错" + error);
                } else if (mContext != null) {
                    mImageView.setImageBitmap(bitmap);
                    mAttacher.update();

                    // The content check replaces the URL-based guess, so a GIF served under
                    // another extension is still animated and later saved as .gif.
                    File cacheFile = ImageLoader.getInstance().getDiskCache().get(mImageUrl);
                    isGif = ImageUtil.isGifFile(cacheFile);
                    if (isGif) {
                        // Glide loads the cached file, not the URL again, so the GIF animates
                        // without a second download.
                        Glide.with(mContext).load(cacheFile).into(mImageView);
                        mAttacher.update();
                    }
                }
            }
        });
    }

    /**
     * Copies the loader's cached file unchanged to MyApplication.DIR_ROOT as "<millis>.gif", then
     * asks the media scanner to index the copy; any exception ends in a failure toast.
     */
    private void saveGif() {
        String filename = System.currentTimeMillis() + ".gif";
        String newName = MyApplication.DIR_ROOT + filename;
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(mImageUrl);
        try {
            FileUtil.copyFile(cacheFile.getAbsolutePath(), newName);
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
     * Re-encodes the shown bitmap as JPEG at quality 100 into a fixed folder under sdCardRoot,
     * whatever extension the name gets, then inserts it into MediaStore before deleting the local
     * file.
     */
    private void saveBitMap(Bitmap b) {
        if (b == null) {
            ToastUtil.show(mContext, "图片保存失败");
            return;
        }
        File mypath = new File(MyApplication.sdCardRoot + "/绿茵场");//这里定义一个文件存放的位置
        if (!mypath.exists()) {
            // mkdir creates only the last folder level, so sdCardRoot itself must already exist.
            mypath.mkdir();
        }

        String[] s = mImageUrl.split("\\.");
        String filename = System.currentTimeMillis() + "." + s[s.length - 1];
        String newName = mypath + "/" + filename;
        File imageFile = new File(newName);
        try {
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            FileOutputStream outapp = new FileOutputStream(imageFile);
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 100, outapp);
                outapp.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                outapp.close();
            }

            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), imageFile.getAbsolutePath(),
                    filename, null);
            imageFile.delete();
            ToastUtil.show(mContext, "图片保存成功");
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" +
                    newName)));

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(mContext, "图片保存失败");
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // This scan request is sent after the try block, whether or not the save succeeded.
        intent.setData(Uri.fromFile(new File(newName)));
        mContext.sendBroadcast(intent);
    }
}
