/*
 * Loads images into ImageViews through Glide, showing a default drawable while loading and on
 * failure, and also serves as the image loader the picker library calls. One lazily created
 * instance keeps the application context, which only clearMemory uses. The two display methods
 * take their context from the argument or from the target view instead.
 */
package com.norteria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageLoader;
import com.norteria.R;

/**
 * 图片加载（Glide），同时作为选图界面的ImageLoader
 */
public class GlideUtil implements ImageLoader {

    private static GlideUtil instance;

    /**
     * Not serialised with the picker's config.
     */
    private transient Context context;

    private GlideUtil(Context context) {
        this.context = context;
    }

    public static synchronized GlideUtil getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the long-lived singleton holds no Activity.
            instance = new GlideUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示图片，加载中和失败时显示默认图
     *
     * @param context   上下文
     * @param path      图片地址或本地路径
     * @param imageView 显示的控件
     */
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // dontAnimate skips Glide's fade-in, so the placeholder is swapped for the image at once.
        Glide.with(context)
                .load(path)
                .placeholder(R.drawable.global_img_default)
                .error(R.drawable.global_img_default)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 显示头像，加载中和失败时显示默认头像
     *
     * @param path      头像地址或本地路径
     * @param imageView 显示的控件
     */
    public void displayHead(String path, ImageView imageView) {
        // Unlike displayImage, this uses the default head image, leaves Glide's default animation
        // on, and ties the request to the view's own context.
        Glide.with(imageView.getContext())
                .load(path)
                .placeholder(R.mipmap.ic_head_gentleman)
                .error(R.mipmap.ic_head_gentleman)
                .into(imageView);
    }

    /**
     * 清除内存中的图片缓存
     */
    public void clearMemory() {
        Glide.get(context).clearMemory();
    }
}
