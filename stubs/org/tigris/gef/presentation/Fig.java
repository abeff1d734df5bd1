package org.tigris.gef.presentation;

import java.awt.Color;

/**
 * Stand-in for the Tigris GEF figure (the library is not served): a figure of a diagram with its
 * bounds and fill colour, the members the project's floor-plan figures use.
 */
public class Fig {
    protected int _x, _y, _w, _h;
    protected Color _fillColor = Color.white;

    public Fig() {
    }

    public Fig(int x, int y, int w, int h) {
        _x = x;
        _y = y;
        _w = w;
        _h = h;
    }

    public void setFillColor(Color color) {
        _fillColor = color;
    }
}
