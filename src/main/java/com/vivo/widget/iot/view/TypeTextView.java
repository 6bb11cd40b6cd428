/*
 * A text view usable inside RemoteViews that switches between a bold and a regular typeface and
 * between two title colour schemes. Each constructor stores the context and caches both typefaces
 * from TypefaceManager once, so the remotable setters later only choose one. The stored context is
 * also used to resolve colour resources in setTitleColor.
 */
package com.vivo.widget.iot.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatTextView;

import com.vivo.widget.iot.R;
import com.vivo.widget.iot.utils.TypefaceManager;

@RemoteViews.RemoteView
public class TypeTextView extends AppCompatTextView {

    private static final String TAG = "TypeTextView";

    /**
     * A null cached typeface makes setTextType leave the view's typeface unchanged for that size.
     */
    private Typeface mSmallTextType = null;
    private Typeface mBigTextType = null;

    private Context mContext;

    public TypeTextView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public TypeTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    public TypeTextView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        mContext = ctx;
        init();
    }

    private void init() {
        mBigTextType = TypefaceManager.getInstance(mContext).boldTypeface;
        mSmallTextType = TypefaceManager.getInstance(mContext).regularTypeface;
    }


    // 70 selects the big typeface, 65 the small one; other values leave the typeface unchanged.
    @RemotableViewMethod
    public void setTextType(int size) {
        Typeface typeface = null;
        switch (size) {
            case 70:
                typeface = mBigTextType;
                break;
            case 65:
                typeface = mSmallTextType;
                break;
            default:
                break;
        }
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    @RemotableViewMethod
    public void setTitleColor(String color) {
        // A null colour changes nothing, and any string starting with "white" (e.g. "white_title")
        // selects the white scheme.
        if (color != null) {
            if (color.startsWith("white")) {
                setTextColor(mContext.getColor(R.color.title_white));
                // The shadow has a radius of 0.5 and is offset 0.5 pixels downward, a faint dark
                // edge under the white text.
                setShadowLayer(0.5f, 0.0f, 0.5f, mContext.getColor(R.color.title_black));
            } else {
                setTextColor(mContext.getColor(R.color.title_black));
                // A zero radius with a transparent colour removes any shadow left by an earlier
                // white call.
                setShadowLayer(0f, 0f, 0f, mContext.getColor(R.color.title_transparent));
            }
        }
    }

}
