package com.belnenia.jtools.utils;

import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;

/**
 * Loads an image url into an ImageView with Glide.
 */
public class ImageLoader {

    public static void loadImage(RequestManager loader, ImageView view, String url) {
        loadImage(loader, view, url, 0);
    }

    /** placeholder (0 for none) is shown while loading and when the load fails. */
    public static void loadImage(RequestManager loader, ImageView view, String url, int placeholder) {
        if (loader == null || view == null) return;
        DrawableTypeRequest<String> request = loader.load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }
}
