/*
 * Gives the app's fragments one view setup path and access to the host activity's toast and
 * progress helpers. onCreateView inflates the subclass layout, binds ButterKnife fields, then
 * calls initView before initData, so subclasses can rely on bound views when they load data.
 */
package com.lanletix.tinyhour.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments: inflates getRootViewLayout, binds ButterKnife on it, then runs
 * initView and initData. Toasts and progress go through the hosting BaseActivity.
 */
public class BaseFragment extends Fragment {
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host; the cast assumes the context passed on attach is an Activity.
        mActivity = (Activity) context;
    }

    public Activity getCurrentActivity() {
        // Falls back to getActivity while no host has been cached.
        return mActivity != null ? mActivity : getActivity();
    }

    /**
     * Returns 0 unless a subclass overrides it with the layout to inflate.
     */
    protected int getRootViewLayout() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getRootViewLayout(), container, false);
        ButterKnife.bind(this, view);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens when the fragment is destroyed, not when its view is, so bound fields
        // outlive a destroyed view until then.
        ButterKnife.unbind(this);
    }

    protected void initView(View parentView) {
    }

    protected void initData() {
    }

    protected void onViewClick(View v) {
    }

    /**
     * The host must be a BaseActivity or the cast throws ClassCastException; the two progress
     * helpers below have the same requirement.
     */
    public void showToast(String msg) {
        ((BaseActivity) getCurrentActivity()).showToast(msg);
    }

    public void showProgress() {
        ((BaseActivity) getCurrentActivity()).showProgress();
    }

    public void dismissProgress() {
        ((BaseActivity) getCurrentActivity()).dismissProgress();
    }
}
