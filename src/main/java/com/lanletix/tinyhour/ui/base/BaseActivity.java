/*
 * Gives every screen one onCreate sequence: subclasses supply a layout id and override hooks
 * instead of onCreate. With the toolbar enabled, the screen's layout is inflated into a container
 * of a shared frame whose toolbar holds a back icon, a centred title and a right-hand action. Then
 * views are bound, the launching Intent goes to onReceiveRequestIntent, the toolbar goes to
 * decorationWithToolBar, and onCreateViewAfter runs last. The class also keeps one reusable
 * progress dialog, dismissed on destroy, and static helpers that start screens with an optional
 * Bundle.
 */
package com.lanletix.tinyhour.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanletix.tinyhour.R;

import butterknife.ButterKnife;

/**
 * Base of every screen: a toolbar with a centred title and a right-hand action above the
 * screen's own layout, ButterKnife binding, toasts and a progress dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * mToolbar and the two toolbar texts are assigned only when toolbarIsEnable() returns true;
     * otherwise they stay null.
     */
    protected Toolbar mToolbar;
    protected TextView mNavigationCenterText;
    protected TextView mNavigationRightButton;
    /**
     * Created on the first showProgress call and reused by every later call.
     */
    private ProgressDialog mProgressDialog;

    public static void openActivity(Activity activity, Class<?> clazz, Bundle bundle) {
        activity.startActivity(buildIntent(activity, clazz, bundle));
    }

    public static void openActivity(Activity activity, Class<?> clazz, int requestCode, Bundle bundle) {
        activity.startActivityForResult(buildIntent(activity, clazz, bundle), requestCode);
    }

    /**
     * A null bundle starts the screen with no extras.
     */
    private static Intent buildIntent(Context context, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, while the window is still being set
        // up.
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (toolbarIsEnable()) {
            setContentView(R.layout.activity_base);
            ViewGroup container = (ViewGroup) findViewById(R.id.fl_base_container);
            // attachToRoot true adds the subclass layout under the container, so ButterKnife can
            // find its views through the activity.
            LayoutInflater.from(this).inflate(getContentViewLayoutId(), container, true);
            mToolbar = (Toolbar) findViewById(R.id.toolbar_base);
            mNavigationCenterText = (TextView) findViewById(R.id.text_navigation_center);
            mNavigationRightButton = (TextView) findViewById(R.id.text_navigation_right);
            // An empty title keeps the action bar from showing a label next to the centred text.
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(R.drawable.icon_navi_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBack();
                }
            });
        } else {
            setContentView(getContentViewLayoutId());
        }
        // Binding runs after either content path and before every hook, so bound fields are ready
        // in onReceiveRequestIntent, decorationWithToolBar and onCreateViewAfter.
        ButterKnife.bind(this);
        if (getIntent() != null) {
            // Runs before onCreateViewAfter, so a subclass can read extras into fields that its
            // view setup then uses.
            onReceiveRequestIntent(getIntent());
        }
        if (mToolbar != null) {
            decorationWithToolBar(mToolbar);
        }
        onCreateViewAfter(savedInstanceState);
    }

    protected abstract int getContentViewLayoutId();

    protected boolean toolbarIsEnable() {
        return true;
    }

    protected void onReceiveRequestIntent(Intent intent) {
    }

    protected void decorationWithToolBar(Toolbar toolbar) {
    }

    protected void onCreateViewAfter(Bundle savedInstanceState) {
    }

    /**
     * Only the toolbar back icon calls this; the system back key goes through onBackPressed and
     * does not reach it.
     */
    protected void onClickBack() {
        finish();
    }

    public boolean isRequestSystemUI() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void onViewClick(View v) {
    }

    public void setNavigationCenter(String title) {
        if (mNavigationCenterText != null) {
            mNavigationCenterText.setText(title);
        }
    }

    /**
     * Sets the text and shows the button. All three setNavigationRight forms need the toolbar
     * frame, because mNavigationRightButton is null without it.
     */
    public void setNavigationRight(String text, View.OnClickListener listener) {
        mNavigationRightButton.setText(text);
        setNavigationRight(listener);
    }

    public void setNavigationRight(View.OnClickListener listener) {
        mNavigationRightButton.setVisibility(View.VISIBLE);
        mNavigationRightButton.setOnClickListener(listener);
    }

    /**
     * Shows the button with the drawable at the left of its text, but sets no click listener.
     */
    public void setNavigationRight(@DrawableRes int drawable) {
        mNavigationRightButton.setVisibility(View.VISIBLE);
        mNavigationRightButton.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        showProgress("加载中......");
    }

    public void showProgress(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            // Not cancelable, so the back key cannot close it; only dismissProgress does.
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        // Skips show() on an activity that is finishing, since a dialog window cannot be attached
        // to a closing activity; the message is still updated.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void hideKeyboardForCurrentFocus() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
        // window.
        dismissProgress();
        super.onDestroy();
    }
}
