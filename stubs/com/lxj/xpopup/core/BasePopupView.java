// Stand-in for the XPopup library's popup base class (not served by any registry): the popup is a
// full-window overlay added to the activity's decor view (so it stays above a full-screen player),
// dimmed unless the builder says no shadow, holding the content inflated from getImplLayoutId()
// at the bottom or the centre. Subclasses override onCreate() (once, before the first show),
// onShow(), onDismiss() and onDestroy() (after each dismiss). A dismissed popup can be shown again. Calls from other threads go to the main one.
// Back (key or the activity's back dispatcher) and a tap outside close it as the builder says;
// the activity's destroy closes it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {

    /** What the builder sets; a popup shown without a builder uses the defaults. */
    public static class Options {
        public XPopupCallback callback;
        public boolean dismissOnBackPressed = true;
        public boolean dismissOnTouchOutside = true;
        public boolean hasShadowBg = true;
        public int maxWidth;
        public int maxHeight;
    }

    public Options options = new Options();
    private final int gravity;
    private FrameLayout container;
    private boolean showing;
    private Activity activity;

    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBack();
        }
    };

    private final LifecycleEventObserver destroyObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss();
            }
        }
    };

    BasePopupView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        setFocusableInTouchMode(true);
        setFitsSystemWindows(true);
        // A tap on the dimmed area outside the content.
        setOnClickListener(v -> {
            if (options.dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** 0 = no limit. */
    protected int getMaxHeight() {
        return options.maxHeight;
    }

    /** The popup's own view; the built-in popups build theirs in code. */
    protected View createContent(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(getImplLayoutId(), parent, false);
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    protected void onShow() {
    }

    public void onDestroy() {
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Adds the popup at once, with no show animation, while XPopup animates its popups in by
     * default.
     */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        activity = findActivity(getContext());
        if (showing || activity == null || activity.isFinishing()) {
            return this;
        }
        XPopupCallback cb = options.callback;
        if (container == null) {
            container = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    super.onMeasure(cap(widthSpec, options.maxWidth), cap(heightSpec, getMaxHeight()));
                }
            };
            container.setClickable(true);
            container.addView(createContent(container));
            addView(container, new LayoutParams(gravity == Gravity.BOTTOM
                    ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
            onCreate();
            if (cb != null) {
                cb.onCreated(this);
            }
        }
        if (cb != null) {
            cb.beforeShow(this);
        }
        setBackgroundColor(options.hasShadowBg ? 0x80000000 : 0);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        if (activity instanceof ComponentActivity) {
            ComponentActivity owner = (ComponentActivity) activity;
            owner.getOnBackPressedDispatcher().addCallback(backCallback);
            owner.getLifecycle().addObserver(destroyObserver);
        }
        onShow();
        if (cb != null) {
            cb.onShow(this);
        }
        return this;
    }

    /**
     * Removes the popup at once, so onDismiss, the callback's onDismiss and onDestroy all run
     * before this returns; XPopup runs its dismiss callbacks only after its dismiss animation
     * ends.
     */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::dismiss);
            return;
        }
        if (!showing) {
            return;
        }
        XPopupCallback cb = options.callback;
        if (cb != null) {
            cb.beforeDismiss(this);
        }
        showing = false;
        backCallback.remove();
        if (activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getLifecycle().removeObserver(destroyObserver);
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (cb != null) {
            cb.onDismiss(this);
        }
        onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void onBack() {
        XPopupCallback cb = options.callback;
        if ((cb == null || !cb.onBackPressed(this)) && options.dismissOnBackPressed) {
            dismiss();
        }
    }

    protected int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int cap(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
