/*
 * Text view that makes itself its own click listener from every constructor, so any tap calls
 * AppUtils.openPage with the view's context and 0.
 */
package com.pelvalix.color.changer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.pelvalix.color.changer.util.AppUtils;

public class OverlayTipView extends AppCompatTextView implements View.OnClickListener {

    public OverlayTipView(Context context) {
        super(context);

        bindClickListener();
    }

    public OverlayTipView(Context context, AttributeSet attr) {
        super(context, attr);

        bindClickListener();
    }

    public OverlayTipView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);

        bindClickListener();
    }

    private void bindClickListener() {
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // The same call runs for every click; the clicked view is not read.
        AppUtils.openPage(getContext(), 0);
    }
}
