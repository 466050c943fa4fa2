/*
 * A single view describing a note by two points, sttPos and endPos, in pixels of the image frame.
 * setViewFrame scales the bean's fractions to the frame size. hitTest picks which part of the
 * segment a touch falls on, and move offsets one or both points by that choice before calling
 * refresh, which JMMDoubleAL overrides to size itself. create maps the type "distance" to
 * JMMDoubleAL and returns null for any other type.
 */
package com.jalreza.imagenote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class JMMImgNoteBase extends View {

    static String HIT_NONE = "hit-NONE";
    static String HIT_START = "hit-START";
    static String HIT_END = "hit-END";
    static String HIT_CENTER = "hit-CENTER";

    public Point sttPos, endPos;

    protected float angle;
    protected Rect imageFrame;
    public String hitValue = HIT_START;
    protected Paint mPaint;
    protected JMMNoteBean note;

    protected boolean isValid = true;

    public JMMImgNoteBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMMImgNoteBase(Context context, JMMNoteBean _note) {
        super(context);
        note = _note;
        setPaintDefaultStyle();
    }

    public void SetNoteBean(JMMNoteBean _note)
    {
        note = _note;
    }
    public static JMMImgNoteBase create(Context context, JMMNoteBean note) {
        JMMImgNoteBase subview = null;
        if (note.type.equals("distance")) {
            subview = new JMMDoubleAL(context, note);
        }
        return subview;
    }

    public float getAngle() {
        return angle;
    }

    public void setViewFrame(Rect rect) {
        imageFrame = rect;
        // Only the frame's size is used, not its left and top, so the points are relative to the
        // frame's origin: su 0.5 with width 200 gives x 100.
        sttPos = new Point((int) (note.su * rect.width()), (int) (note.sv * rect.height()));
        endPos = new Point((int) (note.eu * rect.width()), (int) (note.ev * rect.height()));
        isValid = true;
        refresh();
    }

    public JMMNoteBean getResult() {
        return note;
    }

    protected double getDistance(Point first, Point second) {
        double deltaX = second.x - first.x;
        double deltaY = second.y - first.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    protected double angleBetweenPoints(Point first, Point second) {
        double xValue = (second.x - first.x);
        double yValue = (second.y - first.y);
        // Converts radians to degrees, giving a value between -180 and 180. With y growing
        // downward on screen, (0,0) to (0,10) gives 90, a clockwise turn.
        return Math.atan2(yValue, xValue) * 57.29577951308232;
    }

    //求两个点向量的点积
    private double dotProduct(Point a, Point b) {
        return a.x * b.x + a.y * b.y;
    }

    /**
     * 获取某个点到直线的投影点
     *
     * @param v1 直线的一端
     * @param v2 直线的另一端
     * @param p  线外一点
     */
    public Point getProjectedPointOnLine(Point v1, Point v2, Point p) {
		/*
			P
			|  \
			|    \
			v1______prj_________v2
		*/
        // prjValue = (vecP1toP5.v1tov2)/sqrt(v1tov2.v1tov2)
        if ((v1.x == v2.x) && (v1.y == v2.y))
            return v1;
        // e1 is the line's direction and e2 the vector from v1 to p. Equal ends returned v1 itself
        // above, before any division by a zero length.
        Point e1 = new Point(v2.x - v1.x, v2.y - v1.y);
        Point e2 = new Point(p.x - v1.x, p.y - v1.y);

        // cos times lenLineE2 reduces to the dot product over lenLineE1, a signed length that is
        // negative when p lies behind v1, so the result can fall outside the segment. For example,
        // v1 (0,0), v2 (10,0) and p (4,5) give 40 / 10 = 4 and the point (4,0), with coordinates
        // truncated to int.
        double valDp = dotProduct(e1, e2);
        double lenLineE1 = Math.sqrt(e1.x * e1.x + e1.y * e1.y);
        double lenLineE2 = Math.sqrt(e2.x * e2.x + e2.y * e2.y);
        // A point on v1 has no angle; its projection is v1.
        double cos = lenLineE2 == 0 ? 0 : valDp / (lenLineE1 * lenLineE2);
        // 求点在直线上的投影长度
        double projLenOfLine = cos * lenLineE2;

		/*
			1. 点的坐标是整数
			2. 求点在直线上的位置使用的近似的方法，造成精度损失。
			所以, 返回的值可能不准，连点都打到线上
		* */

        return new Point((int) (v1.x + (e1.x) * projLenOfLine / lenLineE1), (int) (v1.y + (e1.y) * projLenOfLine / lenLineE1));
    }


    @SuppressLint("NewApi")
    public String hitTest(Point pos) {
        String hit;

        Point posProject = getProjectedPointOnLine(sttPos, endPos, pos);
        double posToLineDistance = getDistance(pos, posProject);
        double disStt = getDistance(sttPos, posProject);
        double disEnd = getDistance(endPos, posProject);
        double disLine = getDistance(sttPos, endPos);

        double GAP = 40.0;
        double max = Math.max(disStt, disEnd);
        max = Math.max(disLine, max);

        // max passes GAP plus the line length only when the projection lies more than GAP beyond
        // an end. GAP here is a fixed 40 pixels. Start is tested before end, so it wins when both
        // ends are near.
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

    public void unSelect() {
        hitValue = HIT_NONE;
        invalidate();
    }

    public void move(int offx, int offy) {
        // Relies on hitValue from the last hitTest. With HIT_NONE neither point moves, but refresh
        // still runs.
        if (hitValue.equals(HIT_START)) {
            sttPos.offset(offx, offy);
            isValid = true;
        } else if (hitValue.equals(HIT_END)) {
            endPos.offset(offx, offy);
            isValid = true;
        } else if (hitValue.equals(HIT_CENTER)) {
            sttPos.offset(offx, offy);
            endPos.offset(offx, offy);
        }

        refresh();
    }

    protected void refresh() {
        invalidate();
    }

    public void setPaintDefaultStyle() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);

        mPaint.setStyle(Paint.Style.STROKE);

        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(20);
        mPaint.setTypeface(Typeface.SANS_SERIF);
    }

}
