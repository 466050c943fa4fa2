/*
 * A ViewGroup base holding what the group notes share: the bean with its fractional coordinates,
 * the start and end points in screen pixels, and the frame offset and size that convert between
 * the two. create builds the subclass for the bean's type. Subclasses create the points in
 * setViewFrame and override refresh, hitTest and move, whose defaults here do nothing or return
 * the current hit part. SetScaleInfo, movedByParent and getResult use the points, so setViewFrame
 * must run first.
 */
package com.jalreza.imagenote;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

public class JMMImgNoteBaseGroup extends ViewGroup {
    static String HIT_NONE = "hit-NONE";
    static String HIT_START = "hit-START";
    static String HIT_END = "hit-END";
    static String HIT_CENTER = "hit-CENTER";
    public static final String NOTE_TYPE_DISTANCE = "distance";
    public static final String NOTE_TYPE_TEXT = "text";
    public Point sttPos, endPos;
    public String hitValue = HIT_START;
    public JMMNoteBean note;
    protected double GAP;
    protected float density, scaleX = 1.0f, scaleY = 1.0f;
    public String value;
    protected int realW, realH, offX, offY;

    public JMMImgNoteBaseGroup(Context context, JMMNoteBean _note) {
        super(context);
        note = _note;
        density = getResources().getDisplayMetrics().density;
        // Touch tolerance in pixels, scaled by screen density: 60 at density 3.
        GAP = 20 * density;

        value = _note.value;
        realH = 0;
        realW = 0;
        offX = offY = 0;
    }

    protected int getNoteColorValue()
    {
        String clr;

        // A null colour, or one shorter than 7 characters, takes the default. Otherwise the first
        // character, expected to be '#', is dropped, so "#00FF00" parses to 0x00FF00. Text that
        // does not parse as hex, the default string included, ends in the catch with 0xf1ec38.
        if (note.color == null || note.color.isEmpty() || note.color.length() < 7) {
            clr = "#f1ec38";
        }
        else{
            clr = note.color.substring(1);
        }
        int colorValue;

        try{
            colorValue = Integer.valueOf(clr, 16);
        }catch (NumberFormatException e){
            colorValue = 0xf1ec38;
        }

        return colorValue;
    }

    public void SetScaleInfo(int offx, int offy, int realw, int realh) {
        offX = offx;
        offY = offy;
        realW = realw;
        realH = realh;
        // Re-derives screen points from the stored fractions for a new frame, using refresh(false)
        // so the bean is not rewritten.
        sttPos.set((int) (note.su * realW + offX), (int) (note.sv * realH + offY));
        endPos.set((int) (note.eu * realW + offX), (int) (note.ev * realH + offY));
        refresh(false);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    public static JMMImgNoteBaseGroup create(Context context, JMMNoteBean note) {
        JMMImgNoteBaseGroup subview = null;
        if (note.type.equals(JMMImgNoteBaseGroup.NOTE_TYPE_DISTANCE)) {
            subview = new JMMImgArrowNoteGroup(context, note);
        } else if (note.type.equals(JMMImgNoteBaseGroup.NOTE_TYPE_TEXT)) {
            subview = new JMMImgTextNoteGroup(context, note);
        }
        // Types other than distance and text give null.
        return subview;
    }

    public void setViewFrame(Rect rect) {

    }

    public void unSelect() {

    }

    public String getNoteValue() {
        //此处传出的是字符串
        return value;
    }

    public void setNoteValue(String val) {
        value = val;
    }

    public void setNoteColor(int clr) {
        // Keeps the last six hex digits, dropping alpha: 0xFFF1EC38 gives "#F1EC38". Shorter
        // values are zero-padded, so 0x00FF00 gives "#00FF00".
        String sColor = String.format("%06X", clr & 0xFFFFFF);

        note.color = "#" + sColor;
    }

    public String hitTest(Point pos) {

        return hitValue;
    }

    public void move(int offX, int offY) {
    }

    public void movedByParent(int offx, int offy) {
        // Shifting the offsets by the same amount as the points leaves the fractions unchanged:
        // offX 10 to 15 with x 110 to 115 still gives (115 - 15) / 200 = 0.5.
        offX = offX + offx;
        offY = offY + offy;

        sttPos.offset(offx, offy);
        endPos.offset(offx, offy);
        refresh(false);
    }

    protected void refresh(boolean need_resize) {
    }

    public JMMNoteBean getResult() {

        // realW and realH must be set first. At zero, the float division gives infinity or NaN
        // rather than an exception.
        note.su = (float) (sttPos.x - offX) / realW;
        note.sv = (float) (sttPos.y - offY) / realH;

        note.eu = (float) (endPos.x - offX) / realW;
        note.ev = (float) (endPos.y - offY) / realH;

        // A null value leaves the bean's own value in place.
        if (value != null) {
            note.value = value;
        }

        return note;
    }

    protected double getDistance(Point first, Point second) {
        double deltaX = second.x - first.x;
        double deltaY = second.y - first.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    protected double angleBetweenPoints(Point first, Point second) {
        // Degrees between -180 and 180, measured clockwise on screen because y grows downward.
        double xValue = (second.x - first.x);
        double yValue = (second.y - first.y);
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
        Point e1 = new Point(v2.x - v1.x, v2.y - v1.y);
        Point e2 = new Point(p.x - v1.x, p.y - v1.y);

        // The signed length along the line is the dot product over lenLineE1; a negative value
        // means p lies behind v1.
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
}
