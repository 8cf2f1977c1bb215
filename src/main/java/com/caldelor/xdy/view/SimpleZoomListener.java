package com.caldelor.xdy.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch control of a ZoomHelper: one finger drags the picture, two fingers pinch to zoom by the
 * ratio of their distance to the distance when the second finger went down.
 */
public class SimpleZoomListener implements View.OnTouchListener {

    private ZoomHelper zoomHelper;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startZoom;

    public void setZoomHelper(ZoomHelper zoomHelper) {
        this.zoomHelper = zoomHelper;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startZoom = zoomHelper.getZoom();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // 剩下的手指继续拖动，从它当前的位置算起
                int rest = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(rest);
                lastY = event.getY(rest);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        zoomHelper.setZoom(startZoom * distance(event) / startDistance);
                        zoomHelper.notifyObservers();
                    }
                } else {
                    final float x = event.getX();
                    final float y = event.getY();
                    final float zoom = zoomHelper.getZoom();
                    // The picture follows the finger, so the pan (the centre) moves the other way.
                    zoomHelper.setPanX(zoomHelper.getPanX() - (x - lastX) / (v.getWidth() * zoom));
                    zoomHelper.setPanY(zoomHelper.getPanY() - (y - lastY) / (v.getHeight() * zoom));
                    zoomHelper.notifyObservers();
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        final float dx = event.getX(0) - event.getX(1);
        final float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
