/*
 * Applies underline, color or click styling to a range of a TextView's current text. Every method
 * first returns early when the view is null or its text is empty. Otherwise it wraps the text in a
 * SpannableString, attaches a single span with flags 0, and sets the result back on the view.
 * Start and end indexes must lie within the text, because setSpan throws on an out-of-range span.
 */
package com.lanletix.tinyhour.tool;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.lanletix.tinyhour.R;

public class SpanUtil {

    public static void setUnderSpan(TextView tv) {
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) {
            return;
        }
        // Building from the CharSequence keeps spans the text already carries; the span covers the
        // full text length.
        SpannableString span = new SpannableString(tv.getText());
        span.setSpan(new UnderlineSpan(), 0, tv.length(), 0);
        tv.setText(span);
    }

    public static void setUnderSpan(TextView tv, int startIndex, int endIndex) {
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) return;
        SpannableString span = new SpannableString(tv.getText());
        span.setSpan(new UnderlineSpan(), startIndex, endIndex, 0);
        tv.setText(span);
    }

    public static void setForegroundColorSpan(TextView tv, int startIndex, int endIndex) {
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) return;
        SpannableString span = new SpannableString(tv.getText());
        // The color comes from the app's colorPrimary resource, looked up through the view's
        // context.
        span.setSpan(new ForegroundColorSpan(tv.getContext().getResources().getColor(R.color
                        .colorPrimary)),
                startIndex, endIndex, 0);
        tv.setText(span);
    }

    public static void setForegroundColorSpan(TextView tv, int color,
                                              int startIndex,
                                              int endIndex) {
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) return;
        // Building from toString() drops any spans already on the text, so earlier styling is
        // lost.
        SpannableString span = new SpannableString(tv.getText().toString());
        span.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, 0);
        tv.setText(span);
    }


    //富文本点击
    public static void setClickSpan(TextView tv, int startIndex, int endIndex, final View
            .OnClickListener listener) {
        // listener is called on click without a null check, so it must not be null.
        if (tv == null || TextUtils.isEmpty(tv.getText().toString())) return;
        SpannableString span = new SpannableString(tv.getText().toString());
        span.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the link color is applied; the default drawing of a ClickableSpan, which
                // also adds an underline, is not called.
                ds.setColor(ds.linkColor);
            }
        }, startIndex, endIndex, 0);
        tv.setText(span);
        // Without LinkMovementMethod, touches on the span never reach onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
