/*
 * Shows a text note as a bordered label with its top-left corner at the note's start point, a
 * width taken from its text and a fixed height. setViewFrame turns the note's fractions into
 * pixels, refresh places the label from sttPos, hitTest checks the label's box, and move shifts
 * the label by the drag.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.jalreza.utils.StringUtils;

/**
 * 文本注释：一个带边框的文本标签，左上角在起点处，整体拖动
 */

@SuppressLint("ViewConstructor")
public class JMMImgTextNoteGroup extends JMMImgNoteBaseGroup {
    private TextView mTextView;
    private int mTextHeight;

    public JMMImgTextNoteGroup(Context context, JMMNoteBean note) {
        super(context, note);

        mTextView = new TextView(context);
        if (note.value != null) {
            mTextView.setText(note.value);
        }
        mTextView.setTextSize(12);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        mTextView.setBackgroundResource(getResources().getIdentifier("mjsdk_note_txt_bord", "drawable", context.getPackageName()));
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The height is fixed rather than measured: at density 3 it is 54 px, and refresh and
        // hitTest both use it.
        mTextHeight = (int) (18 * density);

        setNoteColor(getNoteColorValue());
    }

    @Override
    public void setViewFrame(Rect rect) {
        // Same mapping as the arrow note: fractions of the image area, offset by its corner.
        realW = rect.width();
        realH = rect.height();
        offX = rect.left;
        offY = rect.top;
        // E.g. su 0.25 on a frame 800 px wide whose left edge is at 40 gives x = 0.25 * 800 + 40 =
        // 240.
        sttPos = new Point((int) (note.su * realW + rect.left), (int) (note.sv * realH + rect.top));
        endPos = new Point((int) (note.eu * realW + rect.left), (int) (note.ev * realH + rect.top));
        refresh(true);
    }

    /**
     * Label width: the text plus its 4 dp padding on each side.
     */
    private int getTextWidth() {
        return (int) mTextView.getPaint().measureText(mTextView.getText().toString()) + (int) (8 * density);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Ignores the bounds passed in and places the label from sttPos again.
        refresh(true);
    }

    @Override
    protected void refresh(boolean need_resize) {
        int w = getTextWidth();
        layout(sttPos.x, sttPos.y, sttPos.x + w, sttPos.y + mTextHeight);
        // After layout the left and top already equal sttPos, so setX and setY leave a zero
        // translation and clear any earlier one.
        setX(sttPos.x);
        setY(sttPos.y);
        mTextView.layout(0, 0, w, mTextHeight);
    }

    /**
     * A point on the label, or within GAP of it, hits the centre; the whole label moves.
     */
    @Override
    public String hitTest(Point pos) {
        Rect box = new Rect(sttPos.x, sttPos.y, sttPos.x + getTextWidth(), sttPos.y + mTextHeight);
        // Negative insets grow the box by GAP on every side, so a touch just outside the border
        // still hits.
        box.inset((int) -GAP, (int) -GAP);
        String hit = box.contains(pos.x, pos.y) ? HIT_CENTER : HIT_NONE;
        if (!hitValue.equals(hit)) {
            invalidate();
        }
        hitValue = hit;
        return hitValue;
    }

    @Override
    public void unSelect() {
        // With hitValue cleared, a later move leaves the label where it is until a new hit.
        hitValue = HIT_NONE;
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        mTextView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void move(int offx, int offy) {
        // Both points shift, so the end keeps its offset from the start.
        if (!hitValue.equals(HIT_NONE)) {
            sttPos.offset(offx, offy);
            endPos.offset(offx, offy);
        }
        refresh(false);
    }

    @Override
    public void setNoteValue(String val) {
        super.setNoteValue(val);
        mTextView.setText(val);
        // The label's width follows its text once the note has a frame.
        if (sttPos != null) {
            refresh(false);
        }
    }

    @Override
    public String getNoteValue() {
        return StringUtils.getString(mTextView);
    }

    @Override
    public void setNoteColor(int clr) {
        super.setNoteColor(clr);
        // Alpha is forced to FF, so 0x3366CC becomes 0xFF3366CC. The tint recolours the border
        // drawable to match the text.
        int opaqueColor = 0xFF000000 | clr;
        mTextView.setTextColor(opaqueColor);
        mTextView.setBackgroundTintList(ColorStateList.valueOf(opaqueColor));
    }
}
