/*
 * Base fragment whose subclasses build their layout in createView; onCreateView keeps the first
 * view it gets and returns it on later calls instead of building again. Each onCreateView stores
 * the host activity and context in static fields shared by every BaseFragment, and the static
 * showToast uses them, so a toast needs some fragment to have created its view first. An optional
 * parent fragment can be passed in and read back with getParent.
 */
package com.belnofen.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    /**
     * Static, so it holds whichever fragment last ran onCreateView.
     */
    private static Activity hostActivity;

    private static Context appContext;

    private BaseFragment parent;

    protected static void showToast(String msg) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public BaseFragment getParent() {
        return parent;
    }

    public abstract View createView(@NonNull LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        appContext = getContext();
        hostActivity = getActivity();
        // The root view is created once and reused afterwards
        if (rootView != null) {
            return rootView;
        }
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    public BaseFragment() {

    }

    public BaseFragment(BaseFragment parent) {
        this.parent = parent;
    }
}
