/*
 * Draws a measurement note as child views: an arrow image at each end, a centred text label, and
 * two line segments joining the label to the arrows. setViewFrame turns the note's fractional
 * coordinates into screen points. layoutNoteViews places each child in the group's unrotated
 * frame, then rotates the group about a pivot beside the start point. hitTest records which part a
 * touch lands on, and move uses that record, so hitTest must run first. Only a selected note
 * writes its points back into the bean during a resizing layout.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreza.utils.StringUtils;

/**
 * 左右带箭头两点标尺，可计算距离，可添加注释文本
 */

@SuppressLint("ViewConstructor")
public class JMMImgArrowNoteGroup extends JMMImgNoteBaseGroup {
    private JMMDoubleAL mLineLView;
    private JMMDoubleAL mLineRView;
    private ImageView mArrowHeaderView;
    private ImageView mArrowTailView;
    private TextView mTextView;
    private LinearLayout layout;
    private boolean bBigFont = true;
    private int mTextHeight;
    /**
     * Arrow sizes in pixels: selected arrows are 20dp. Unselected arrows use mArrowLineStartOffset
     * (10dp) as their size and mSmallerArrowHeader (5dp) as their inset, so both sizes centre on
     * the same 10dp point.
     */
    private int mBigArrowHeader;
    private int mSmallerArrowHeader;
    private int mArrowLineStartOffset;

    @SuppressLint("NewApi")
    public JMMImgArrowNoteGroup(Context context, JMMNoteBean note) {
        super(context, note);

        mLineLView = new JMMDoubleAL(context, note);
        mLineRView = new JMMDoubleAL(context, note);
        mArrowHeaderView = new ImageView(context);
        mArrowHeaderView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_l", "drawable", context.getPackageName()));

        mArrowTailView = new ImageView(context);
        mArrowTailView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_r", "drawable", context.getPackageName()));

        addView(mLineLView, 0, 0);
        addView(mLineRView, 0, 0);
        addView(mArrowHeaderView);
        addView(mArrowTailView);

        mTextView = new TextView(context);
        if (note.value != null) {
            mTextView.setText(note.value);
        }

        mTextView.setTextSize(12);
        mTextView.setTextColor(0xFFF1ec38);
        mTextView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            mTextView.setGravity(Gravity.CENTER);
        }
        mTextView.setBackgroundResource(getResources().getIdentifier("mjsdk_note_txt_bord", "drawable", context.getPackageName()));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (note.value != null && !note.value.isEmpty()) {
            mTextView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(GONE);
        }
        mBigArrowHeader = (int) (20 * density);
        mSmallerArrowHeader = (int) (5 * density);

        mArrowLineStartOffset = (int) (10 * density);

        setNoteColor(getNoteColorValue());


    }

    @SuppressLint("NewApi")
    @Override
    public void setViewFrame(Rect rect) {
        realW = rect.width();
        realH = rect.height();
        offX = rect.left;
        offY = rect.top;
        // The bean stores each end as a fraction of the frame size. For a frame with left 10 and
        // width 200, su 0.5 maps to x 110.
        sttPos = new Point((int) (note.su * realW + rect.left), (int) (note.sv * realH + rect.top));
        endPos = new Point((int) (note.eu * realW + rect.left), (int) (note.ev * realH + rect.top));
        refresh(true);
    }

    //计算所需绝对坐标位置
    @SuppressLint("NewApi")
    private void layoutNoteViews(boolean need_resize) {
        // Shifting by half the big arrow size puts the start point at the group's local (10dp,
        // 10dp), which is the centre of either arrow size.
        setX(sttPos.x - mBigArrowHeader / 2);
        setY(sttPos.y - mBigArrowHeader / 2);
        float distance = (float) getDistance(sttPos, endPos);

        layout(sttPos.x, sttPos.y, sttPos.x + (int) (distance + 30 * density), sttPos.y + (int) (26 * density));

        if (!isSelected()) {
            // Unselected arrows are 10dp images inset 5dp, and selected ones are 20dp images at 0.
            // Both centre at 10dp, so the start lies at local x 10dp and the end at 10dp plus
            // distance.
            mArrowHeaderView.setX(mSmallerArrowHeader);
            mArrowHeaderView.setY(mSmallerArrowHeader);

            mArrowTailView.setX(mSmallerArrowHeader + distance);
            mArrowTailView.setY(mSmallerArrowHeader);

            mArrowTailView.layout(0, 0, mArrowLineStartOffset, mArrowLineStartOffset);
            mArrowHeaderView.layout(0, 0, mArrowLineStartOffset, mArrowLineStartOffset);
        } else {
            mArrowHeaderView.setX(0);
            mArrowHeaderView.setY(0);

            mArrowTailView.setX(distance);
            mArrowTailView.setY(0);

            mArrowTailView.layout(0, 0, mBigArrowHeader, mBigArrowHeader);
            mArrowHeaderView.layout(0, 0, mBigArrowHeader, mBigArrowHeader);
        }

        TextPaint textPaint = mTextView.getPaint();
        int textPaintWidth = (int) textPaint.measureText(mTextView.getText().toString());
        if (textPaintWidth > 0) {
            textPaintWidth += (int) (8 * density);
        }
        // Centres the label between the arrow centres at 10dp and 10dp plus distance. Distance 200
        // and width 60 give x = 10dp + 70.
        mTextView.setX(mArrowLineStartOffset + (distance - textPaintWidth) / 2);
        mTextView.setY(0);
        mTextView.layout(0, 0, textPaintWidth, (int) (18 * density));

        mLineLView.setX(mArrowLineStartOffset);
        mLineLView.setY((int) (9 * density));
        // The left line runs from 10dp to the label's left edge. A y of 9dp puts it mid-way down
        // the 18dp label.
        mLineLView.layout(0, 0, (int) mTextView.getX() - mArrowLineStartOffset, (int) (2 * density));

        mLineRView.setX(mTextView.getX() + mTextView.getWidth());
        mLineRView.setY((int) (9 * density));
        // The right line starts at the label's right edge and takes the left line's width. Because
        // the label is centred, it ends at 10dp plus distance, the tail centre.
        mLineRView.layout(0, 0, (int) mTextView.getX() - mArrowLineStartOffset, (int) (2 * density));

        float angle = (float) angleBetweenPoints(sttPos, endPos);
        // angleBetweenPoints gives degrees. The pivot set below is the left end of the lines,
        // beside the start point, so the group turns about that end.
        setRotation(angle);

        setPivotX((int) (10 * density));
        setPivotY((int) (9 * density));

        if (need_resize) {
            if (isSelected()) {
                // Turns screen points back into fractions of the frame: sttPos.x 110 with offX 10
                // and realW 200 gives su 0.5.
                note.su = (float) (sttPos.x - offX) / realW;
                note.sv = (float) (sttPos.y - offY) / realH;
                note.eu = (float) (endPos.x - offX) / realW;
                note.ev = (float) (endPos.y - offY) / realH;
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutNoteViews(true);

    }

    @SuppressLint("NewApi")
    @Override
    protected void refresh(boolean need_resize) {
        layoutNoteViews(need_resize);
    }

    @SuppressLint("NewApi")
    @Override
    public String hitTest(Point pos) {
        String hit;

        // Hit testing uses the projection of the touch onto the line through both ends. GAP here
        // is the group's density-scaled 20dp.
        Point posProject = getProjectedPointOnLine(sttPos, endPos, pos);
        double posToLineDistance = getDistance(pos, posProject);
        double disStt = getDistance(sttPos, posProject);
        double disEnd = getDistance(endPos, posProject);
        double disLine = getDistance(sttPos, endPos);
        double max = Math.max(disStt, disEnd);
        max = Math.max(disLine, max);

        // max exceeds GAP plus the line length only when the projection lies more than GAP beyond
        // an end. Start is tested before end, so where both ends are within GAP the start wins.
        if ((max > (GAP + disLine)) || (posToLineDistance > GAP)) {
            hit = HIT_NONE;
        } else if (disStt < GAP) {
            hit = HIT_START;
        } else if (disEnd < GAP) {
            hit = HIT_END;
        } else {
            hit = HIT_CENTER;
        }

        if (!hitValue.equals(hit)) {
            invalidate();
        }

        hitValue = hit;

        return hitValue;
    }

    @Override
    public void unSelect() {
        // Clears the hit part and restores the unselected arrow images without changing the view's
        // selected state.
        hitValue = HIT_NONE;
        mArrowHeaderView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_l", "drawable", getContext().getPackageName()));
        mArrowTailView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_r", "drawable", getContext().getPackageName()));
        invalidate();
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            mArrowHeaderView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_ls", "drawable", getContext().getPackageName()));
            mArrowTailView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_rs", "drawable", getContext().getPackageName()));
        } else {
            mArrowHeaderView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_l", "drawable", getContext().getPackageName()));
            mArrowTailView.setImageResource(getResources().getIdentifier("mjsdk_note_arrow_r", "drawable", getContext().getPackageName()));
        }
    }

    @Override
    public void move(int offx, int offy) {
        // Uses the part stored by the last hitTest. hitValue starts as HIT_START, so a move before
        // any hit test drags the start point.
        if (hitValue.equals(HIT_START)) {
            sttPos.offset(offx, offy);
        } else if (hitValue.equals(HIT_END)) {
            endPos.offset(offx, offy);
        } else if (hitValue.equals(HIT_CENTER)) {
            sttPos.offset(offx, offy);
            endPos.offset(offx, offy);
        } else {
            System.out.print("move no hit!\n");
        }

        refresh(false);
    }

    @Override
    public void setNoteValue(String val) {
        super.setNoteValue(val);
        // The label is made visible even for an empty string, which layoutNoteViews then gives
        // zero width because padding is added only to a non-zero measured width.
        mTextView.setVisibility(VISIBLE);
        mTextView.setText(val);

    }
    @Override
    public String getNoteValue()
    {
        // Reads the label's text, not the value field that super.setNoteValue keeps and getResult
        // writes to the bean.
        return StringUtils.getString(mTextView);
    }

    @Override
    public void setNoteColor(int clr)
    {
        super.setNoteColor(clr);
        // Forces full alpha, so 0xf1ec38 from getNoteColorValue becomes 0xFFF1EC38 for the tints
        // and text.
        int opaqueColor = 0xFF000000 | clr;

        mArrowTailView.setImageTintList( ColorStateList.valueOf(opaqueColor));
        mArrowHeaderView.setImageTintList( ColorStateList.valueOf(opaqueColor));
        mTextView.setTextColor(opaqueColor);
        mTextView.setBackgroundTintList(ColorStateList.valueOf(opaqueColor));
        mLineLView.setBackgroundTintList(ColorStateList.valueOf(opaqueColor));
        mLineRView.setBackgroundTintList(ColorStateList.valueOf(opaqueColor));
    }


}
