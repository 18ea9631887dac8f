package com.lanletix.tinyhour.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanletix.common.log.XCLOG;
import com.lanletix.tinyhour.R;

/**
 * Description:图片加载
 */

public class ImageLoader {

    private static final String RESIZE_URL = "?imageView2/1/w/%d/h/%d";
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static volatile ImageLoader sInstance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return sInstance;
    }

    /**
     * 加载网络图片，图片已经处理过
     *
     * @param context
     * @param source     图片链接，直接从后台接口获取
     * @param target     展示图片的View
     */
    public void loadImage(Context context, String source, ImageView target) {
        // R.drawable.avatar is shown only when the load fails.
        Glide.with(context).load(source)
                .error(R.drawable.avatar)//失败回调
                .into(target);

    }


    /**
     * 加载网络图片
     *
     * @param context
     * @param source     图片链接，直接从后台接口获取
     * @param target     展示图片的View
     * @param resourceId 默认展示的图片
     */
    public void loadImage(Context context, String source, int resourceId, ImageView target) {
        // resourceId is used as the error image only, not as a placeholder while loading.
        Glide.with(context).load(source)
                .error(resourceId)
                .into(target);
    }

    /**
     * 加载网络图片，图片需要处理
     *
     * @param context
     * @param source     图片链接，直接从后台接口获取
     * @param target     展示图片的View
     * @param width      展示图片的View 需要的宽度
     * @param height     展示图片的View 需要的高度
     */
    public void loadImage(Context context, String source, ImageView target, int width, int height) {
        // Asks the server for 80% of the view size, truncated; for example 500x300 gives
        // "?imageView2/1/w/400/h/240". Because "?" is appended, source must not already carry a
        // query string.
        String url = source + String.format(RESIZE_URL, (int) (width * 0.8f), (int) (height * 0.8f));
        XCLOG.d("url:" + url);
        Glide.with(context).load(url)
                .error(R.drawable.avatar)
                .into(target);
    }


    /**
     * 加载网络图片，图片需要处理
     *
     * @param context
     * @param source     图片链接，直接从后台接口获取
     * @param target     展示图片的View
     * @param resourceId 默认展示的图片
     * @param width      展示图片的View 需要的宽度
     * @param height     展示图片的View 需要的高度
     */
    public void loadImage(Context context, String source, int resourceId, ImageView target, int width, int height) {
        String url = source + String.format(RESIZE_URL, (int) (width * 0.8f), (int) (height * 0.8f));
        XCLOG.d("url:" + url);
        Glide.with(context).load(url)
                .error(resourceId)
                .into(target);
    }

}
