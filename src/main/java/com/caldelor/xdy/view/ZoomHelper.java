package com.caldelor.xdy.view;

import java.util.Observable;

/**
 * The zoom state ImageZoomView draws: the pan (the bitmap point at the view's centre, as fractions
 * of the bitmap's width and height) and the zoom (1 fits the whole bitmap in the view). Setters mark
 * the state changed; whoever changes it calls notifyObservers() to redraw.
 */
public class ZoomHelper extends Observable {

    private float panX;
    private float panY;
    private float zoom;

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    public float getZoom() {
        return zoom;
    }

    public void setPanX(float panX) {
        this.panX = panX;
        setChanged();
    }

    public void setPanY(float panY) {
        this.panY = panY;
        setChanged();
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
        setChanged();
    }

    /**
     * Horizontal zoom relative to the view's width. aspect is the bitmap's aspect divided by the
     * view's: a relatively taller bitmap (aspect below 1) is narrowed so it keeps its proportions.
     */
    public float getZoomX(float aspect) {
        return Math.min(zoom, zoom * aspect);
    }

    /**
     * Vertical zoom relative to the view's height; a relatively wider bitmap (aspect above 1) is
     * shortened.
     */
    public float getZoomY(float aspect) {
        return Math.min(zoom, zoom / aspect);
    }
}
