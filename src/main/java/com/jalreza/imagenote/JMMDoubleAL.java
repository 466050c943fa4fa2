/*
 * A plain view filled with one opaque colour that acts as a line segment; refresh sizes it to the
 * distance between sttPos and endPos, 3 pixels tall, and keeps the heading in angle.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

/**
 * 两点间直线绘制
 */

@SuppressLint("ViewConstructor")
public class JMMDoubleAL extends JMMImgNoteBase {
    public JMMDoubleAL(Context context, JMMNoteBean note) {
        super(context, note);

        // 设置背景色
        this.setBackgroundColor(0xFFF1ec38);
        invalidate();
    }

    public JMMDoubleAL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @SuppressLint("NewApi")
    @Override
    protected void refresh() {
        float distance = (float) getDistance(sttPos, endPos);
        this.layout(0, 0, (int) distance, 3);
        angle = (float) angleBetweenPoints(sttPos, endPos);
    }
}
