/*
 * Loads images into ImageView widgets through Glide and maps three-letter country codes to flag
 * drawables. Both display overloads take their request settings from initGlide, which fixes fit,
 * placeholder, error image, priority and disk caching. The String overload handles a missing URL
 * itself, and the Bitmap overload re-encodes to PNG bytes before loading. getCountryFlag stands
 * apart from loading and reports an unknown code as -1.
 */
package com.pelviria.horserace.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.pelviria.horserace.R;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * A null or empty URL never reaches Glide: HEADER views keep their visibility and show the
     * default flag, while PIC views are hidden with the default flag set underneath. A non-empty
     * URL makes the view visible first, undoing an earlier hide.
     */
    public static void display(Context context, ImageView view, String imageURL, TYPE type) {
        if (imageURL != null && !imageURL.equals("")) {
            view.setVisibility(View.VISIBLE);
            Glide.with(context).load(imageURL).apply(initGlide(view, type)).into(view);
        } else {
            if (type == TYPE.HEADER) {
                view.setImageResource(R.mipmap.flag_default);
            } else {
                view.setVisibility(View.INVISIBLE);
                view.setImageResource(R.mipmap.flag_default);
            }
        }
    }

    public static void display(Context context, ImageView view, Bitmap bitmap, TYPE type) {
        // Encodes to PNG, which is lossless so the quality of 100 has no effect, then loads the
        // bytes so the request uses the same options as a URL.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgByte = baos.toByteArray();
        Glide.with(context).load(imgByte).apply(initGlide(view, type)).into(view);
    }

    /**
     * A null view throws IllegalArgumentException; both type branches choose flag_default.
     * DiskCacheStrategy.NONE skips Glide's disk cache, so a repeated URL is fetched again unless
     * the memory cache still holds it.
     */
    public static RequestOptions initGlide(ImageView imageView, TYPE type) {
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        int defaultResource, failResource;
        if (type == TYPE.HEADER) {
            defaultResource = R.mipmap.flag_default;
            failResource = R.mipmap.flag_default;
        } else {
            defaultResource = R.mipmap.flag_default;
            failResource = R.mipmap.flag_default;
        }
        RequestOptions options = new RequestOptions();
        options.fitCenter()
                .placeholder(defaultResource)
                .error(failResource)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        return options;
    }

    /**
     * Matching is exact and case-sensitive, so "gbr" gives -1 like any unlisted code; -1 is not a
     * usable resource id, so callers check for it before use. A null argument throws
     * NullPointerException from the string switch.
     */
    public static int getCountryFlag(String country) {
        int flagResource;
        switch (country) {
            case "GBR":
                flagResource = R.mipmap.flag_gbr;
                break;
            case "USA":
                flagResource = R.mipmap.flag_usa;
                break;
            case "AUS":
                flagResource = R.mipmap.flag_aus;
                break;
            case "FRA":
                flagResource = R.mipmap.flag_fra;
                break;
            case "IRL":
                flagResource = R.mipmap.flag_irl;
                break;
            case "NZL":
                flagResource = R.mipmap.flag_nzl;
                break;
            case "HKG":
                flagResource = R.mipmap.flag_hkg;
                break;
            case "SGP":
                flagResource = R.mipmap.flag_sgp;
                break;
            case "AUT":
                flagResource = R.mipmap.flag_aut;
                break;
            case "DEU":
                flagResource = R.mipmap.flag_deu;
                break;
            case "ZAF":
                flagResource = R.mipmap.flag_zaf;
                break;
            case "MUS":
                flagResource = R.mipmap.flag_mus;
                break;
            case "SWE":
                flagResource = R.mipmap.flag_swe;
                break;
            case "NLD":
                flagResource = R.mipmap.flag_nld;
                break;
            case "ARE":
                flagResource = R.mipmap.flag_are;
                break;
            case "ZWE":
                flagResource = R.mipmap.flag_zwe;
                break;
            default:
                flagResource = -1;
                break;
        }
        return flagResource;
    }

    /**
     * Only display(String) treats the two values differently, in the empty-URL case.
     */
    public enum TYPE {
        HEADER,
        PIC
    }
}
