/*
 * Draws a bitmap zoomed and panned according to a ZoomHelper it observes. setZoomState registers
 * the view as an observer, so each change in that state calls update, which invalidates and
 * redraws; onDraw maps the pan point and zoom onto a source rectangle in the bitmap and a
 * destination rectangle in the view. The aspect ratio passed to the zoom state is recomputed when
 * the bitmap or layout changes.
 */
package com.caldelor.xdy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * A view that renders a bitmap according to an observed zoom state.
 */
public class ImageZoomView extends View implements Observer {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Rect srcRect = new Rect();
    private final Rect destRect = new Rect();

    private Bitmap bitmap;
    private ZoomHelper zoomState;
    private float aspectRatio;

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomState(ZoomHelper zoomState) {
        // Detaching from the previous state stops it redrawing this view; the new state must not
        // be null, as addObserver is called on it directly.
        if (this.zoomState != null) this.zoomState.deleteObserver(this);
            
        this.zoomState = zoomState;
        this.zoomState.addObserver(this);
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || zoomState == null) return;
        
        final int viewW = getWidth();
        final int viewH = getHeight();
        final int bitmapW = bitmap.getWidth();
        final int bitmapH = bitmap.getHeight();

        final float panX = zoomState.getPanX();
        final float panY = zoomState.getPanY();
        // zoomX and zoomY are view pixels per bitmap pixel: a zoom of 1 on an 800 px bitmap in a
        // 400 px view gives 0.5.
        final float zoomX = zoomState.getZoomX(aspectRatio) * viewW / bitmapW;
        final float zoomY = zoomState.getZoomY(aspectRatio) * viewH / bitmapH;
        
        // Setup source and destination rectangles
        srcRect.left = (int)(panX * bitmapW - viewW / (zoomX * 2));
        srcRect.top = (int)(panY * bitmapH - viewH / (zoomY * 2));
        // The source is centred on the pan point, a fraction of the bitmap: with pan 0.5 and the
        // numbers above, half-width is 400/(0.5*2)=400, so left=400-400=0 and right=0+400/0.5=800.
        srcRect.right = (int)(srcRect.left + viewW / zoomX);
        srcRect.bottom = (int)(srcRect.top + viewH / zoomY);
        // The canvas is the view's own, so the destination starts at 0, 0 wherever the view sits.
        destRect.left = 0;
        destRect.top = 0;
        destRect.right = viewW;
        destRect.bottom = viewH;

        // Adjust source rectangle so that it fits within the source image.
        if (srcRect.left < 0) {
            // Source parts outside the bitmap are cut off and the destination shrinks by the same
            // amount in view pixels, leaving a blank margin: a left of -100 at zoomX 0.5 moves the
            // destination's left edge in by 50.
            destRect.left += -srcRect.left * zoomX;
            srcRect.left = 0;
        }
        if (srcRect.right > bitmapW) {
            destRect.right -= (srcRect.right - bitmapW) * zoomX;
            srcRect.right = bitmapW;
        }
        if (srcRect.top < 0) {
            destRect.top += -srcRect.top * zoomY;
            srcRect.top = 0;
        }
        if (srcRect.bottom > bitmapH) {
            destRect.bottom -= (srcRect.bottom - bitmapH) * zoomY;
            srcRect.bottom = bitmapH;
        }

        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
    }

    @Override
    public void update(Observable observable, Object data) {
        invalidate();
    }

    private void updateAspectRatio() {
        if (bitmap != null) {
            // Bitmap aspect over view aspect: an 800x600 bitmap in a 400x600 view gives
            // 1.333/0.667 = 2.0.
            aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight() / ((float)getWidth() / (float)getHeight());
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateAspectRatio();
        invalidate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Recomputed here because the view's size is known only after layout.
        updateAspectRatio();
    }
}
