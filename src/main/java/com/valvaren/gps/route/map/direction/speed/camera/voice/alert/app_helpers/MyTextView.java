/*
 * An AppCompatTextView with only the two-argument constructor, so it is made from layout XML, not
 * from code.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.app_helpers;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The app's text view, inflated from layouts.
 */
public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
