package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the device's Nokia UI API: the extended drawing calls over a Graphics.
 */
public interface DirectGraphics {

    int FLIP_HORIZONTAL = 8192;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
