/*
 * Lazily creates one process-wide holder of two typefaces loaded from the app's assets. It also
 * sets a font weight on variable fonts where the platform supports it.
 */
package com.vivo.widget.iot.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

public class TypefaceManager {
    public Typeface regularTypeface;// HYQiHei-65
    public Typeface boldTypeface;// HYQiHei-70

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance.
     */
    private static volatile TypefaceManager instance = null;

    private Context context;

    private TypefaceManager(Context context) {
        // The context from the first getInstance call is kept for the singleton's lifetime;
        // contexts passed later are ignored.
        this.context = context;
        AssetManager assetManager = this.context.getAssets();
        this.regularTypeface = Typeface.createFromAsset(assetManager, "fonts/HYQiHei-65.ttf");
        this.boldTypeface = Typeface.createFromAsset(assetManager, "fonts/HYQiHei-70.ttf");
    }

    public static TypefaceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TypefaceManager.class) {
                if (instance == null) {
                    instance = new TypefaceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * api 26及以上支持此功能，低版本字体显示正常，对效果无影响
     */
    public static void setFontWeight(TextView textView, int weight) {
        if (textView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The weight goes in as a wght axis setting, for example 500 gives "'wght' 500"; below
            // API 26 the call is skipped.
            textView.setFontVariationSettings("'wght' " + weight);
        }
    }
}
