/*
 * Loads images through Glide and BitmapFactory. The static getSampleBitmap methods decode a
 * resource or file twice, first for bounds and then downsampled by caculateInSampleSize, and fall
 * back to a default picture. Instance methods, reached through the get() singleton, funnel every
 * display overload into doDisplay, which fills in a missing size and forwards Glide's lifecycle
 * events to a BitmapCallBack. saveImage chains load, saveBitmap and refresh, ending with a
 * media-store insert on a worker thread whose outcome is posted back through the shared handler.
 */
package com.wellanex.howard.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseApplication;
import com.wellanex.howard.utils.DensityUtils;
import com.wellanex.howard.utils.OLog;
import com.wellanex.howard.utils.StringUtils;
import com.wellanex.howard.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载服务
 */
public class BitmapManager {

    /**
     * Lazily created single instance shared by all callers.
     */
    private static BitmapManager mInstance;
    private static final Object mLock = new Object();

    private BitmapManager() {
    }

    /**
     * The outer check avoids locking once the instance exists; the inner check stops two threads
     * that both passed the outer check from each building one.
     */
    public static BitmapManager get() {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mInstance = new BitmapManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 按传入的大小压缩图片，最高效省内存的读取图片的方法
     *
     * @param context
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getSampleBitmap(Context context, int resId, int reqWidth,
                                         int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true; //设置为true, 只解析图片的边框数值
        // Returns no bitmap in this pass; it only fills opts.outWidth and opts.outHeight for the
        // ratio calculation.
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        // Example: a 1080x1920 resource with a 540x960 request gives ratios 2 and 2, so every
        // second pixel is kept.
        opts.inSampleSize = caculateInSampleSize(context, opts, reqWidth, reqHeight); //设置缩放比例
        opts.inJustDecodeBounds = false; // 最后将真实的图片加载到内存中
        // 色彩模式优化，减少未压缩图片所占用的内存
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // An OutOfMemoryError leaves bitmap null, which routes to the default picture below.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opts);
        } catch (OutOfMemoryError e) {
            OLog.e(context.getClass().getSimpleName(), "error:" + e.toString());
        }
        // The fallback decodes with fresh options, so neither sampling nor RGB_565 applies to the
        // default picture.
        if (null == bitmap) {
            opts = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cs_pub_default_pic, opts);
            OLog.d(context.getClass().getSimpleName(), "load default bitmap");
        }
        OLog.d(context.getClass().getSimpleName(), "scale-bitmap, size:" + bitmap.getByteCount());
        return bitmap;
    }

    /**
     * 按传入的大小压缩图片
     *
     * @param context
     * @param param
     * @return
     */
    public static Bitmap getSampleBitmap(Context context, String path,
                                         BitmapParam param) {
        // A null path returns null without decoding anything, and a null param decodes the file at
        // full size.
        Bitmap bitmap = null;
        if (null != path) {
            if (null == param) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true; //设置为true, 只解析图片的边框数值
                BitmapFactory.decodeFile(path, opts);
                // Same two-pass scheme as the resource version, using the sizes carried by param.
                opts.inSampleSize = caculateInSampleSize(context, opts, param.getDesWidth(),
                        param.getDesHeight()); //设置缩放比例
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(path, opts);
                try {
                    bitmap = BitmapFactory.decodeFile(path, opts);
                } catch (OutOfMemoryError e) {
                    OLog.e(context.getClass().getSimpleName(), "error:" + e.toString());
                }
                // A decode that yields null switches to the default picture, as in the resource
                // variant.
                if (null == bitmap) {
                    opts = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.cs_pub_default_pic, opts);
                }
                OLog.d(context.getClass().getSimpleName(), "scale-bitmap, size:"
                        + bitmap.getByteCount());
            }
        }
        return bitmap;
    }

    /**
     * 计算压缩的比例
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int caculateInSampleSize(Context context, BitmapFactory.Options options,
                                           int reqWidth, int reqHeight) {
        // Reads the bounds left by the bounds-only decode, so this must run after it.
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        // An image no larger than the request keeps a factor of 1.
        if (width > reqWidth || height > reqHeight) {
            // Example: 1000x600 into 300x300 gives widthRatio round(3.33)=3 and heightRatio
            // round(2.0)=2, so the factor is 3; because of rounding, a 1.4 ratio still yields 1.
            final int widthRatio = Math.round((float) width * 1.0f / (float) reqWidth);
            final int heightRatio = Math.round((float) height * 1.0f / (float) reqHeight);

            // Taking the larger ratio brings both sides down to the request or nearly so; the
            // decoder may still use a power of two at or below this value.
            inSampleSize = Math.max(widthRatio, heightRatio);
        }
        OLog.d(context.getClass().getSimpleName(), "压缩比:" + inSampleSize);
        return inSampleSize;
    }

    ////////////////////////////////////////////////////gilde内存缓存

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     */
    public void display(ImageView imageView, String imageUrl) {
        // A size of 0 tells doDisplay to derive the size from the view or the screen.
        doDisplay(imageView, imageUrl, 0, 0, null, null, null);
    }

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     * @param width
     * @param height
     */
    public void display(ImageView imageView, String imageUrl, int width, int height) {
        doDisplay(imageView, imageUrl, width, height, null, null, null);
    }

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     * @param callBack
     */
    public void display(ImageView imageView, String imageUrl, BitmapCallBack callBack) {
        doDisplay(imageView, imageUrl, 0, 0, null, null, callBack);
    }

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     * @param width
     * @param height
     * @param callBack
     */
    public void display(ImageView imageView, String imageUrl, int width, int height,
                        BitmapCallBack callBack) {
        doDisplay(imageView, imageUrl, width, height, null, null, callBack);
    }

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     * @param loadBitmap
     */
    public void displayWithLoadBitmap(ImageView imageView, String imageUrl, int loadBitmap) {
        // The resource id is resolved to a drawable for the placeholder; failures still show the
        // default picture.
        doDisplay(imageView, imageUrl, 0, 0, imageView.getResources().getDrawable(loadBitmap), null, null);
    }

    /**
     * 展示该图片
     *
     * @param imageView
     * @param imageUrl
     * @param width
     * @param height
     * @param loadingDrawable
     * @param failureDrawable
     * @param callBack
     */
    public void display(ImageView imageView, String imageUrl, int width, int height, Drawable loadingDrawable,
                        Drawable failureDrawable, BitmapCallBack callBack) {
        doDisplay(imageView, imageUrl, width, height, loadingDrawable, failureDrawable, callBack);
    }

    /**
     * 以拉伸到全屏的展示
     *
     * @param imageView
     * @param imageUrl
     */
    public void display640(ImageView imageView, String imageUrl, BitmapCallBack callBack) {
        // Passes no drawables, so the request uses the default placeholder and the screen size.
        displayLanternSlide640(imageView, imageUrl, null, null, callBack);
    }

    /**
     * 获取图片
     *
     * @param imageUrl
     * @param width
     * @param height
     * @param callBack
     */
    public void load(String imageUrl, int width, int height, BitmapCallBack callBack) {
        // Delegates to the view-less doDisplay, whose result reaches only the callback.
        doDisplay(imageUrl, width, height, callBack);
    }

    /**
     * 执行图片展现
     *
     * @param imageView
     * @param imageUrl
     * @param width
     * @param height
     * @param loadingDrawable
     * @param failureDrawable
     * @param callBack
     */
    private void doDisplay(final ImageView imageView, String imageUrl, int width, int height, Drawable loadingDrawable,
                           Drawable failureDrawable, final BitmapCallBack callBack) {
        // With no view or a blank URL the method returns without calling any callback hook, not
        // even onFinish.
        if (null == imageView || StringUtils.isNullWithTrim(imageUrl)) {
            OLog.e("imageView is null or imageUrl is error" + imageView + "&url=" + imageUrl);
            return;
        }
        // If either size is non-positive, both are replaced by the layout params; example:
        // display(view, url, 200, 0) with layout width 300 and WRAP_CONTENT height ends as 300 by
        // the screen height.
        if (width <= 0 || height <= 0) {
            if (null != imageView.getLayoutParams()) {
                width = imageView.getLayoutParams().width;
                height = imageView.getLayoutParams().height;
            }
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen
            // dimensions here.
            if (width <= 0) {
                width = DensityUtils.getScreenW(imageView.getContext());
            }
            if (height <= 0) {
                height = DensityUtils.getScreenH(imageView.getContext());
            }
        }
        // Glide gets the application context, so the request follows the application's lifecycle
        // rather than the hosting screen's; SOURCE caches the downloaded data on disk, and
        // override fixes the decode size.
        Glide.with(imageView.getContext().getApplicationContext()).load(imageUrl)
                .asBitmap()
                .placeholder(null != loadingDrawable ? loadingDrawable : defaultPicture(imageView))
                .error(null != failureDrawable ? failureDrawable : defaultPicture(imageView))
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    // A null resource is ignored, leaving whatever drawable is currently shown.
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (null != resource) {
                            imageView.setImageBitmap(resource);
                        }
                    }

                    // Both start hooks fire together from the single load-started event, so
                    // onDoHttp carries no separate network signal.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != callBack) {
                            callBack.onPreLoad();
                            callBack.onDoHttp();
                        }
                    }

                    // Failure reports the exception first, then closes with onFinish.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (null != callBack) {
                            callBack.onFailure(e);
                            callBack.onFinish();
                        }
                    }

                    // super.onResourceReady shows the bitmap through setResource before the
                    // callback sees it.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        if (null != callBack) {
                            callBack.onSuccess(resource);
                            callBack.onFinish();
                        }
                    }

                    // Clearing also fires onFinish, so one request can report onFinish twice:
                    // after success and again when cleared.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (null != callBack) {
                            callBack.onFinish();
                        }
                    }
                });
    }

    /**
     * Resolves a new drawable on every call, once for the placeholder and once for the error
     * image.
     */
    private static Drawable defaultPicture(ImageView imageView) {
        return imageView.getResources().getDrawable(R.drawable.cs_pub_default_pic);
    }

    /**
     * 以拉伸到全屏的展示
     *
     * @param imageView
     * @param imageUrl
     * @param loadingDrawable
     * @param failureDrawable
     * @param callBack
     */
    public void displayLanternSlide640(final ImageView imageView, String imageUrl, Drawable loadingDrawable, Drawable failureDrawable, final BitmapCallBack callBack) {
        // Always sizes to the full screen, ignoring layout params, and, unlike doDisplay, hands
        // Glide the view's own context.
        int width = DensityUtils.getScreenW(imageView.getContext());
        int height = DensityUtils.getScreenH(imageView.getContext());
        Glide.with(imageView.getContext()).load(imageUrl).asBitmap()
                .placeholder(R.drawable.cs_pub_default_pic).override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        if (null != resource) {
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (null != callBack) {
                            callBack.onPreLoad();
                            callBack.onDoHttp();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (null != callBack) {
                            callBack.onFailure(e);
                            callBack.onFinish();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        if (null != callBack) {
                            callBack.onSuccess(resource);
                            callBack.onFinish();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        if (null != callBack) {
                            callBack.onFinish();
                        }
                    }
                });
    }

    /**
     * 获取图片
     *
     * @param imageUrl
     * @param width
     * @param height
     * @param callBack
     */
    private void doDisplay(final String imageUrl, int width, int height, final BitmapCallBack callBack) {
        // A blank URL logs and returns without calling any callback hook.
        if (StringUtils.isNullWithTrim(imageUrl)) {
            OLog.e("imageUrl is error:" + imageUrl);
            return;
        }
        // Without a view, each missing side becomes the matching screen dimension through the
        // application context.
        if (width <= 0 || height <= 0) {
            if (width <= 0) {
                width = DensityUtils.getScreenW(BaseApplication.getApplication());
            }
            if (height <= 0) {
                height = DensityUtils.getScreenH(BaseApplication.getApplication());
            }
        }
        // A SimpleTarget shows nothing, and this target fires no start hooks, so onPreLoad and
        // onDoHttp never run on this path.
        Glide.with(BaseApplication.getApplication()).load(imageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(width, height)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Both onSuccess forms run, the second also carrying the URL, before
                        // onFinish.
                        if (null != callBack) {
                            callBack.onSuccess(resource);
                            callBack.onSuccess(resource, imageUrl);
                            callBack.onFinish();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        if (null != callBack) {
                            callBack.onFailure(e);
                            callBack.onFinish();
                        }
                    }
                });
    }

    /**
     * 保存图片到本地磁盘
     *
     * @param context
     * @param imageUrl
     * @param filePath
     */
    public void saveImage(final Context context, String imageUrl, final String filePath) {
        // The try covers only starting the load; saving happens later in the callback, outside it.
        try {
            // Sizes of 0 become the screen size, so the saved image is the decoded, screen-bounded
            // bitmap rather than the original download.
            load(imageUrl, 0, 0, new BitmapCallBack() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    super.onSuccess(bitmap);
                    // Saving runs on whatever thread Glide delivers results on, file I/O included.
                    saveBitmap(context, filePath, bitmap);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        } catch (Exception e) {
            OLog.e("save bitmap is error!");
        }
    }

    /**
     * Created with the instance, on the thread of the first get() call; the no-argument
     * constructor needs that thread to have a Looper, and refresh posts its result there.
     */
    private Handler handler = new Handler();

    /**
     * 保存图片到磁盘
     *
     * @param context
     * @param filePath
     * @param bitmap
     */
    private void saveBitmap(final Context context, final String filePath, Bitmap bitmap) {
        // Parent directories are created if missing. If the file cannot be created or opened, the
        // method toasts the failure and returns.
        File f = new File(filePath);
        // The result of mkdirs is not checked; a directory that cannot be created surfaces as a
        // failure below.
        File parentDir = f.getParentFile();
        if (parentDir != null) {
            parentDir.mkdirs();
        }
        // An existing file is reused and overwritten by the stream that follows.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                ToastUtil.showToast(context, "保存失败!");
                return;
            }
        }
        // Writes JPEG at quality 100; refresh runs only once flush succeeds, and the stream is
        // closed in finally on every path.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            refresh(context, filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, "保存失败!");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 刷新媒体库
     *
     * @param context
     * @param filePath
     */
    public void refresh(final Context context, final String filePath) {
        // Each call starts its own thread so the media-store insert stays off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                // The name keeps the leading slash: "/sdcard/pics/a.jpg" yields "/a.jpg".
                String name = filePath.substring(filePath.lastIndexOf('/'));
                // Only a missing file or an OutOfMemoryError marks the insert as failed.
                boolean issuccess = true;
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, name, null);
                } catch (FileNotFoundException e) {
                    issuccess = false;
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    issuccess = false;
                    System.gc();
                    OLog.e("test", "save img error>>OutOfMemoryError");
                }
                // A final copy is needed because the posted Runnable captures it.
                final boolean issuccessFinal = issuccess;
                // The scan broadcast and the toast run on the handler's thread; the broadcast is
                // sent whether or not the insert succeeded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                        if (issuccessFinal) {
                            ToastUtil.showToast(context, "保存成功!");
                        } else {
                            ToastUtil.showToast(context, "保存失败!");
                        }
                    }
                });
            }
        }.start();
    }

}
