/*
 * Shows a widget in a transparent, untitled full-screen activity. onCreate sets up the window,
 * reads widgetId and extras from the launching intent and, when a resId extra is present, inflates
 * that layout into rootLayout. When the window first attaches, the activity adds itself to
 * WidgetManager's activities list and passes rootLayout and extras to the application's
 * showWindow. onDestroy reverses both, removing the activity and calling closeWindow. Key and
 * touch events passed to onWidgetKeyEvent and onWidgetTouchEvent are replayed on the UI thread.
 */
package com.evmerel.widget.common;

import sdk.widget.host.core.WidgetManager;
import sdk.widget.host.core.view.ViewHelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;

public final class FullScreenActivity extends Activity {
    // 是否已经添加到activity栈中
    public boolean attached = false;
    public FrameLayout rootLayout;
    public Bundle extras;
    public int widgetId;
    public int resId;
    public View childView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The feature request comes before setContentView, as the platform requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Zero dim leaves the content behind undarkened, and FLAG_NOT_TOUCH_MODAL lets touches
        // outside the window reach the windows behind it.
        wlp.dimAmount = 0.0f;
        wlp.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
        wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        int color = getResources().getColor(android.R.color.transparent, getTheme());
        window.setNavigationBarColor(color);
        window.setStatusBarColor(color);
        VivoLog.d(TAG, "statusBarColor " + color + ";navigationBarColor " + color);
        this.setContentView(R.layout.layout);
        Intent intent = getIntent();

        attached = false;
        rootLayout = this.findViewById(R.id.root_layout);
        ViewHelper.apply(rootLayout, ViewHelper.DEFAULT);

        if (null != intent) {
            // widgetId is 0 when the extra is absent.
            widgetId = intent.getIntExtra("widgetId", 0);
            extras = intent.getExtras();
            // Without a resId extra nothing is inflated: resId stays 0 and childView stays null.
            if (intent.hasExtra("resId")) {
                try {
                    resId = intent.getIntExtra("resId", Integer.MIN_VALUE);
                    // With attachToRoot true, inflate returns rootLayout itself, so childView
                    // refers to the root rather than the inflated child.
                    childView = LayoutInflater.from(this).inflate(resId, rootLayout, true);
                } catch (Exception e) {
                    VivoLog.e(TAG,"inflater child resId " + resId + " error", e);
                    // finish() only schedules the close; the rethrow below still ends onCreate
                    // with an exception.
                    finish();
                    // 启动异常呀，得告诉上层
                    throw new IllegalArgumentException(e);
                }
            }
        }
        VivoLog.d(TAG, "onCreate resId " + resId + ";child is " + childView);
    }

    private static final String TAG = "FullScreenActivity";

    public int getWidgetId() {
        return widgetId;
    }

    public boolean onWidgetKeyEvent(ComponentName componentName, int widgetId, final KeyEvent event) {
        // Posts the event and returns true at once, whether or not the later dispatch consumes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchKeyEvent(event);
            }
        });
        return true;
    }

    public boolean onWidgetTouchEvent(ComponentName componentName, int widgetId, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchTouchEvent(event);
            }
        });
        return true;
    }

    public final void onAttachedToWindow(){
        VivoLog.d(TAG, "onAttachedToWindow");
        super.onAttachedToWindow();
        // The flag keeps registration and showWindow to a single run until onDestroy clears it.
        if(!attached) {
            WidgetManager widgetManager = WidgetManager.getInstance();
            VivoLog.d(WidgetManager.TAG, "showWindow " + getWidgetId() + ";" + widgetManager.activities.size());
            widgetManager.activities.add(this);
            VivoWidgetApplication application = VivoWidgetApplication.mInstance;
            // With no application instance, the activity is still registered but nothing is shown
            // through showWindow.
            if (application != null) {
                application.showWindow(rootLayout, extras);
            }
            attached = true;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        VivoLog.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public final void onDestroy() {
        VivoLog.d(TAG, "onDestroy");
        super.onDestroy();
        WidgetManager widgetManager = WidgetManager.getInstance();
        // Removal from the list happens before closeWindow and before the flag is reset.
        widgetManager.activities.remove(this);
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.closeWindow(extras);
        }
        attached = false;
    }

    /**
     * This and the remaining lifecycle overrides only log and delegate to the superclass.
     */
    @Override
    public final void onStart() {
        VivoLog.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    public final void onResume() {
        VivoLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public final void onPause() {
        VivoLog.d(TAG, "onPause");
        super.onPause();
    }

    @Override
    public final void onStop() {
        VivoLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public final void onRestart() {
        VivoLog.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    public final void onDetachedFromWindow() {
        VivoLog.d(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }


}
