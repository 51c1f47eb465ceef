/*
 * Bottom sheet that shows one block of text, passed to the constructor, in the info TextView, with
 * its height capped at 0.9 of the window height. There is no setter, so showing different text
 * needs a new popup.
 */
package com.belnofen.video.popup;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class VideoInfoPopup extends BottomPopupView implements View.OnClickListener {

    private String tag = "ViewoInfoPopup";
    private String info = "";

    public VideoInfoPopup(@NonNull Context context, String info) {
        super(context);
        // Only stored here. It is applied in onCreate, once the view exists.
        this.info = info;
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected void onCreate() {
        Log.d(tag, "onCreate");
        super.onCreate();
        TextView textView = findViewById(R.id.info);
        textView.setText(info);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_video_info;
    }

    @Override
    protected int getMaxHeight() {
        // Height is capped at 0.9 of the window height.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.9f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

    }
}
