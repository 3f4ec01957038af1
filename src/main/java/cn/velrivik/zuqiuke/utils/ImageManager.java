/*
 * Static helpers that put remote images into ImageViews or return bitmaps. Most display methods
 * share one pattern: an empty URL sets a fallback drawable at once, otherwise Glide loads the URL
 * as a bitmap through the application context. Bitmaps can also be fetched three other ways:
 * through a lazily created shared MHBitmapManager, through Universal Image Loader with
 * MyImageLoadOptions, or by a plain HTTP download on ThreadUtils. Asynchronous results go to an
 * OnImageLoaderListener.
 */
package cn.velrivik.zuqiuke.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.velrivik.zuqiuke.MyApplication;
import cn.velrivik.zuqiuke.R;
import cn.velrivik.zuqiuke.module.entities.MyImageLoadOptions;
import cn.velrivik.zuqiuke.module.manager.MHBitmapManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageManager {

	/**
	 * Creates the shared MHBitmapManager on the first getBitmap call; the field it fills is
	 * declared further down, before getBitmap.
	 */
	private static MHBitmapManager getBitmapUtils(){
		if (bitMapUtils == null){
			bitMapUtils = new MHBitmapManager();
		}
		return bitMapUtils;
	}
	public static void showHGImage(String url,final ImageView imageView){
		showHGImage(url,imageView, R.drawable.empty_photo);
	}
	
	/**
	 * The resource id serves both as the empty-URL image and as the placeholder while loading.
	 * Glide's disk cache is turned off for this request.
	 */
	public static void showHGImage(String url,final ImageView imageView,int resourceId){
		if(WTSTool.isEmptyString(url)){
			imageView.setImageResource(resourceId);
			return ;
		}
		RequestOptions requestOptions=new RequestOptions()
				.placeholder(resourceId)
				.diskCacheStrategy(DiskCacheStrategy.NONE);
		// Using the application context ties the request to the application's lifecycle rather
		// than to an activity's.
		Glide.with(MyApplication.getContext())
				.asBitmap()
				.load(url)
				.apply(requestOptions)
				.into(imageView);
	}
	
	/**
	 * The listener gets the bitmap with a null errMsg before it is set into the view. No failure
	 * callback is overridden, so on a failed load the listener is not called.
	 */
	public static void showImage(String url,final ImageView imageView,final boolean fitY,final OnImageLoaderListener listener){
		if (WTSTool.isEmptyString(url)){
			imageView.setImageResource(R.drawable.empty_photo);
			return;
		}

		// No placeholder is applied, so the view keeps whatever it showed until the bitmap is
		// ready.
		Glide.with(MyApplication.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				if (listener != null){
					listener.onCompleted(null,resource);
				}
				imageView.setImageBitmap(resource);
			}
		});
	}
	
	/**
	 * Same flow as the fitY variant, but the caller picks the drawable shown for an empty URL.
	 */
	public static void showImage(String url,final ImageView imageView,int emptyResource,final OnImageLoaderListener listener){
		if (WTSTool.isEmptyString(url)){
			imageView.setImageResource(emptyResource);
			return;
		}

		Glide.with(MyApplication.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				if (listener != null){
					listener.onCompleted(null,resource);
				}
				imageView.setImageBitmap(resource);
			}
		});
	}
	
	/**
	 * Inside the callback, resource names the Bitmap argument, which hides the int parameter of
	 * the same name.
	 */
	public static void showImage(String url,final ImageView imageView,int resource){
		if (WTSTool.isEmptyString(url)){
			imageView.setImageResource(resource);
			return;
		}
	
		Glide.with(MyApplication.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				imageView.setImageBitmap(resource);
			}
		});
	}
	
	public static void showImage(String url,ImageView view){
		showImage(url, view, R.drawable.empty_photo);
	}
	
	/**
	 * An empty URL returns without touching the view, so its previous image stays.
	 */
	public static void showImage(String url,ImageView view,boolean success) {
		if(WTSTool.isEmptyString(url)){

			return ;
		}
		if(success){
			Glide.with(MyApplication.getContext()).asBitmap().load(url).into(view);
		}else{
			Glide.with(MyApplication.getContext()).asBitmap().load(url).into(view);
		}
	
	}
	
	/**
	 * With isFitCenter true the request adds centerCrop; otherwise only the placeholder and
	 * disk-cache settings apply.
	 */
	public static void showImage(String url,ImageView view,int resourceId,boolean isFitCenter){
		if(WTSTool.isEmptyString(url)){
			view.setImageResource(resourceId);
			return ;
		}
		if(isFitCenter){
			RequestOptions requestOptions=new RequestOptions()
					.placeholder(resourceId)
					.centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.NONE);
			Glide.with(MyApplication.getContext())
					.asBitmap()
					.load(url)
					.apply(requestOptions)
					.into(view);
		}else{
			RequestOptions requestOptions=new RequestOptions()
					.placeholder(resourceId)
					.diskCacheStrategy(DiskCacheStrategy.NONE);
			Glide.with(MyApplication.getContext())
					.asBitmap()
					.load(url)
					.apply(requestOptions)
					.into(view);
		}
	}

	/**
	 * index is a drawable resource id, used both as the placeholder and as the image for an empty
	 * URL; emptiness is checked with ViewUtil rather than WTSTool.
	 */
	public static void showAvatarImage(int index,String url,ImageView imageView){
		if (!ViewUtil.isEmptyString(url)){

			RequestOptions requestOptions=new RequestOptions()
					.placeholder(index).diskCacheStrategy(DiskCacheStrategy.NONE)
					;
			Glide.with(MyApplication.getContext())
					.asBitmap()
					.load(url)
					.apply(requestOptions)
					.into(imageView);
		}else{
			imageView.setImageResource(index);
		}
	}
	private static MHBitmapManager bitMapUtils;
	/**
	 * Both getBitmap overloads delegate to the shared MHBitmapManager; whether that is synchronous
	 * depends on that class.
	 */
	public static Bitmap getBitmap(String url){
		return getBitmapUtils().getBitmap(url);
	}
	
	public static Bitmap getBitmap(String url,boolean isUseCache){
		return getBitmapUtils().getBitmap(url,isUseCache);
	}
	
	/**
	 * Only onLoadingComplete forwards to the listener; on failure or cancellation the listener
	 * hears nothing.
	 */
	public static void loadBitmap(String url,final OnImageLoaderListener listener){
		ImageLoader.getInstance().loadImage(url,MyImageLoadOptions.getOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				if (listener != null){
					listener.onCompleted(null,bitmap);
				}
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
	}
	
	/**
	 * 通过url加载图片
	 * @param imgUrl
	 * @param listener
	 */
	public static void loadBitmapByUrl(final String imgUrl,final OnImageLoaderListener listener){
		// The listener is called from inside this Runnable, on whatever thread ThreadUtils runs
		// it, so a caller touching views must switch threads itself.
		ThreadUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				InputStream in = null;
				ByteArrayOutputStream baos = null;
				try {
					URL url = new URL(imgUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Reads stall out after 2000 ms; no connect timeout is set, so connecting uses
					// the default.
					conn.setReadTimeout(2000);
					conn.connect();
					// Only 200 counts as success; any other code, such as 304 or 404, is reported
					// with the first error message and a null bitmap.
					if (conn.getResponseCode() == 200) {
						in = conn.getInputStream();
						baos = new ByteArrayOutputStream();
						// The whole body is gathered in memory, 8192 bytes per read, before
						// decoding.
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
						byte[] picByte = baos.toByteArray();
						// decodeByteArray returns null for bytes that are not a decodable image,
						// so the success path can hand the listener a null bitmap with a null
						// errMsg.
						Bitmap bitmap  = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
						if (listener != null){
							listener.onCompleted(null,bitmap);
						}

					} else {
						if (listener != null){
							listener.onCompleted("网路连接中断",null);
						}
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL or an I/O failure, is reported with
					// the second error message.
					if (listener != null){
						listener.onCompleted("保存失败",null);
					}
				}finally {
					if (in != null){
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (baos != null){
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
		});

	}

	/**
	 * errMsg is null on every success path; on the error paths of loadBitmapByUrl the bitmap is
	 * null.
	 */
	public interface OnImageLoaderListener{
		void onCompleted(String errMsg,Bitmap bitmap);
	}
}
