// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a plain view that draws the
// markers of its BaiduMap around the map status target; no tiles. Own code written from the
// app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a plain background with a grid and the markers placed by their position.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint gridPaint = new Paint();
    private boolean paused;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.rgb(0xEE, 0xF2, 0xE6));
        gridPaint.setColor(Color.rgb(0xD0, 0xD6, 0xC8));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Stops drawing the map while its screen is not shown.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        invalidate();
    }

    /**
     * Releases the map: its overlays are dropped and nothing more is drawn.
     */
    public void onDestroy() {
        map.clear();
        paused = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paused) {
            return;
        }
        int step = (int) (64 * getResources().getDisplayMetrics().density);
        for (int x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (int y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        MapStatus status = map.getMapStatus();
        // Web-mercator scale: metres per pixel at this zoom and latitude.
        double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(status.target.latitude))
                / Math.pow(2, status.zoom) / getResources().getDisplayMetrics().density;
        for (OverlayOptions overlay : map.getOverlays()) {
            if (!(overlay instanceof MarkerOptions) || ((MarkerOptions) overlay).getIcon() == null) {
                continue;
            }
            MarkerOptions marker = (MarkerOptions) overlay;
            Drawable icon = getResources().getDrawable(marker.getIcon().getResourceId(), null);
            double east = (marker.getPosition().longitude - status.target.longitude) * 111320
                    * Math.cos(Math.toRadians(status.target.latitude));
            double north = (marker.getPosition().latitude - status.target.latitude) * 110540;
            int x = (int) (getWidth() / 2 + east / metresPerPixel);
            int y = (int) (getHeight() / 2 - north / metresPerPixel);
            int w = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : step / 2;
            int h = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : step / 2;
            // The icon's bottom centre marks the point.
            icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            icon.draw(canvas);
        }
    }
}
