/*
 * Base activity that, after each setContentView, stores itself in context and paints the status
 * bar; showToast posts to the UI thread, so it may be called from any thread.
 */
package com.belnofen.video.base;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.belnofen.video.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Null until setContentView runs, so showToast needs the layout set first.
     */
    protected Context context;

    protected void setupStatusBar() {
        StatusBarUtil.setColorNoTranslucent(this, this.getResources().getColor(R.color.antiFlashWhite));
    }

    public void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.context = this;
        setupStatusBar();
    }

}
