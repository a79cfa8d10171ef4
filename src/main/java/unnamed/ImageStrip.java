/*
 * Draws a tile image five times across at 44-pixel spacing, starting from a point snapped to a
 * 44-pixel grid relative to the camera x. While the scope is raised, it draws the same row into
 * the offscreen image as well.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ImageStrip extends ImageTile {

    public int[] offsets = new int[4];

    public ImageStrip(MapScreen s, int prop) {
        super(s, prop);
    }

    public void paintAt(Painter canvas, int p_cx, int ty) {
        // Nothing is drawn when baseY lies above ty.
        if (this.baseY < ty) {
            return;
        }
        if (this.image != null) {
            int h = this.image.getHeight();
            int sx = this.posX;
            // sy is the image's top edge: baseY minus the image height, shifted by ty.
            int sy = this.baseY - h - ty;
            int dx = sx - p_cx;
            // Snap the start position to the 44-pixel tile grid
            if (dx > 0) {
                // For example, dx = 100 with a nonzero remainder moves sx left by (2 + 1) * 44 =
                // 132. For dx = -100, the else branch moves sx right by 100 / 44 * 44 = 88.
                sx = sx - (dx / 44 + (dx % Resources.screenWidth4 != 0 ? 1 : 0)) * 44;
            } else {
                sx = sx + -dx / 44 * 44;
            }
            int ox = sx - p_cx;
            int i;
            Graphics g;
            // While the scope is raised, the strip is also drawn into the offscreen image, shifted by
            // the hero bounds and 100 pixels up.
            if (((MapScreen) this.screen).scopeRaised) {
                ((MapScreen) this.screen).hero.getBounds(
                        this.offsets);
                g = ((MapScreen) this.screen).offscreenImage.getGraphics();
                for (i = 0; i < 5; i++) {
                    g.drawImage(this.image, ox +
                                    i * 44 -
                                    this.offsets[0],
                            sy - 100 - this.offsets[1], Graphics.TOP | Graphics.LEFT);
                }
            }
            for (i = 0; i < 5; i++) {
                canvas.drawImage(this.image, ox +
                                i * 44,
                        sy);
            }
        }
    }
}
