/*
 * Wraps Glide loads of a URL into an ImageView or into any view's background, with variants for
 * rounded corners and a default avatar. Each call passes the given context to Glide.with, which
 * ties the request to the lifecycle Glide derives from that context.
 */
package com.netease.amj.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.netease.amj.R;

/**
 * Glide 图片加载
 */
public class ImageLoadUtils {
    private static final int ROUND_RADIUS_DP = 8;

    public static void display(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 圆角图片
     */
    public static void displayRound(Context context, ImageView imageView, String url) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image that
        // fills the view.
        Glide.with(context).load(url)
                .transform(new CenterCrop(), new RoundedCorners(roundRadius(context)))
                .into(imageView);
    }

    public static void displayRound(Context context, ImageView imageView, String url, int placeholderRes) {
        // The same drawable is shown while loading and on failure.
        Glide.with(context).load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .transform(new CenterCrop(), new RoundedCorners(roundRadius(context)))
                .into(imageView);
    }

    /**
     * 头像，加载不到时显示默认头像
     */
    public static void displayHead(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.mine_icon_avatar)
                .error(R.mipmap.mine_icon_avatar)
                .into(imageView);
    }

    /**
     * 作为任意 View 的背景
     */
    public static void displayBg(Context context, View view, String url) {
        // A custom target is used because a plain ImageView target sets the image content; this
        // one sets the drawable as the background of any View.
        Glide.with(context).load(url).into(new CustomViewTarget<View, Drawable>(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                getView().setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static int roundRadius(Context context) {
        // Example: 8 dp at density 3.0 gives a 24 px radius; the cast truncates any fractional
        // result.
        return (int) (ROUND_RADIUS_DP * context.getResources().getDisplayMetrics().density);
    }
}
