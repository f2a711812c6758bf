/*
 * Stand-in for the app maker's image helper (not served): hands on to koush's UrlImageViewHelper.
 */
package com.hisw.imagehelper;

import android.widget.ImageView;

public class UrlImageViewHelper {
    public static void setUrlDrawable(ImageView imageView, String url, int defaultResource) {
        com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, url, defaultResource);
    }
}
