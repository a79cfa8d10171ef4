/*
 * Single shared drawing wrapper: wrap points the one instance at the current LCDUI Graphics and
 * fetches its Nokia DirectGraphics, which only the mirrored draw uses. Width and height are stored
 * separately and used only by fillScreen. Clip changes made through setClipRect are recorded, so
 * saveClip and restoreClip can nest them on a stack.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Low-level drawing primitives over LCDUI Graphics and DirectGraphics.
 */
public class Painter {

    private static Painter instance = new Painter();
    public Graphics graphics;
    public DirectGraphics directGraphics;
    private int width, height; // desired width and height
    public int clipX, clipY, clipH, clipW;
    public Stack clipStack = new Stack();

    public static Painter getInstance() {
        return instance;
    }

    public static Painter wrap(Graphics graphics) {
        instance.setGraphics(graphics);
        return instance;
    }

    /**
     * Must be called again whenever the underlying Graphics changes, because the DirectGraphics is
     * taken from the Graphics passed here.
     */
    public void setGraphics(Graphics graphics) {
        this.graphics = graphics;
        this.directGraphics = DirectUtils.getDirectGraphics(this.graphics);
    }

    public void fillScreen() {
        // Fills with the current colour; width and height are 0 until setWidth and setHeight are
        // called.
        graphics.fillRect(0, 0, width, height);
    }

    public void drawImage(Image image, int x, int y) {
        graphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawImageAnchored(Image image, int x, int y, int anchor) {
        if (image != null) {
            graphics.drawImage(image, x, y, anchor);
        }
    }

    public void drawImageFlipped(Image image, int x, int y) {
        // Always anchored top-left, whatever anchor the caller used.
        directGraphics.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
    }

    /**
     * A non-zero flip draws the image mirrored through DirectGraphics and ignores the anchor.
     */
    public void drawImage(Image image, int x, int y, int anchor, int flip) {
        if (flip != 0) {
            drawImageFlipped(image, x, y);
        } else {

            try {
                // LCDUI needs a vertical anchor bit beside a horizontal one, so a bare RIGHT is
                // drawn as RIGHT with TOP; errors from the draw are printed, not thrown.
                if (anchor == Graphics.RIGHT) {
                    anchor = Graphics.RIGHT | Graphics.TOP;
                }
                graphics.drawImage(image, x, y, anchor);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void drawRectangle(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public void fillRectangle(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public void fillRoundedRectangle(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setClipRect(int x, int y, int width, int height) {
        // Only clips set here are tracked; a clip set directly on graphics is not seen by
        // saveClip.
        clipX = x;
        clipY = y;
        clipH = height;
        clipW = width;
        graphics.setClip(x, y, width, height);
    }

    public void setColor(int color) {
        graphics.setColor(color);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void saveClip() {
        // Pushes x, y, width and height in that order, and restoreClip pops them in reverse, so
        // every save must be matched by exactly one restore.
        clipStack.push(new Integer(clipX));
        clipStack.push(new Integer(clipY));
        clipStack.push(new Integer(clipW));
        clipStack.push(new Integer(clipH));
    }

    public void restoreClip() {
        clipH = ((Integer) clipStack.pop()).intValue();
        clipW = ((Integer) clipStack.pop()).intValue();
        clipY = ((Integer) clipStack.pop()).intValue();
        clipX = ((Integer) clipStack.pop()).intValue();
        graphics.setClip(clipX, clipY, clipW, clipH);
    }
}
