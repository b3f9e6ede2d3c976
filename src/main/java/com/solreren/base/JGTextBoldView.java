/*
 * Text view that draws every glyph thicker, with no bold font, by switching its paint to
 * fill-and-stroke with a 1-pixel stroke in each constructor. setMarginTop sets only the top
 * margin, which requires RelativeLayout parameters.
 */
package com.solreren.base;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class JGTextBoldView extends AppCompatTextView {
    public JGTextBoldView(Context context) {
        super(context);
        setTypeface();
    }

    public JGTextBoldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface();
    }

    public JGTextBoldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface();
    }

    private void setTypeface() {
        WeakReference<Context> weakReference = new WeakReference<Context>(getContext());
        Context context = weakReference.get();
        //设置为加粗
        TextPaint textPaint = getPaint();
        // The stroke is drawn around each glyph outline, so the text widens by about one pixel in
        // every direction.
        textPaint.setStrokeWidth(1.0f);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setMarginTop(int marginTop) {
        // This cast throws ClassCastException unless the parameters are
        // RelativeLayout.LayoutParams, and it fails on null if no parameters have been set yet.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // Left, right and bottom margins are reset to 0.
        linearParams.setMargins(0,marginTop,0,0);
        this.setLayoutParams(linearParams);
    }
}
