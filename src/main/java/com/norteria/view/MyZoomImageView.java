/*
 * Displays a drawable through an image matrix built from two parts: a base matrix that fits the
 * whole image centred in the view, and a zoom matrix that holds the user's pinch, double-tap and
 * drag changes in view coordinates. Gestures edit only the zoom matrix. applyMatrix then combines
 * both, shifts the zoom so the image keeps filling the view or stays centred, and installs the
 * result. A new drawable or a new view size rebuilds the base matrix, and a new drawable also
 * resets the zoom.
 */
package com.norteria.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：图片先居中完整显示；双指缩放（1到4倍），双击在原始大小和2倍间切换，放大后可拖动。
 */
public class MyZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Fits the intrinsic image size to the view; it stays identity while there is no drawable or
     * size.
     */
    private Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the base; its x scale is the factor getScale reports.
     */
    private Matrix zoomMatrix = new Matrix();
    /**
     * Reused buffer holding the base followed by the zoom, passed to setImageMatrix.
     */
    private Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public MyZoomImageView(Context context) {
        this(context, null);
    }

    public MyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix set in applyMatrix instead of
        // doing its own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is applied to the current scale, the product is clamped to 1..4, and
                // only the ratio is posted; e.g. scale 3.5 with factor 1.5 gives 5.25, clamped to
                // 4, so the matrix is scaled by 4/3.5 around the fingers' focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                zoomMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to the fitted view; at 1 the image doubles around the
                // tapped point.
                if (getScale() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the image with the finger; at scale 1 a drag does
                    // nothing.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /**
     * 当前相对完整显示时的缩放倍数
     */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // This holds because zoomMatrix only ever gets uniform scales and translations, so its x
        // scale equals the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the fields exist.
        if (zoomMatrix != null) {
            // A new image starts unzoomed.
            zoomMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, but the gesture detector is skipped during a pinch
        // so the fingers do not also pan or count as a double tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // While zoomed in, a parent must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true;
    }

    /**
     * Fits the whole image into the view, centred.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        baseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size, the base stays identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            // CENTER keeps the aspect ratio; e.g. a 2000x1000 image in a 1000x1000 view is scaled
            // by 0.5 to 1000x500 and placed 250 from the top.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, and centred where
     * it is smaller, then shows it.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = offset(rect.left, rect.right, getWidth());
            float dy = offset(rect.top, rect.bottom, getHeight());
            // The correction is also added to zoomMatrix so it carries into the next gesture.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis for an image spanning start..end in a view of the given
     * size. An image no longer than the view is centred: length 500 at start 100 in 1000 gives 250
     * - 100 = 150. A longer image is pulled so no gap shows: start 30 gives -30, and end 950 in
     * 1000 gives 50; otherwise there is no shift.
     */
    private float offset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
