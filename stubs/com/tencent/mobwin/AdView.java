package com.tencent.mobwin;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (an ad service, not rebuilt here): a plain grey strip that
 * shows no ads, so that ImageActivity.poster can build and add it.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight(50);
    }
}
