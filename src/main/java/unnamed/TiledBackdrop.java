package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image tile that repeats horizontally with a cap/end variant.
 */
public class TiledBackdrop extends ImageTile {
    public Image headImage;
    public int headId;
    public Image bodyImage;
    public int bodyId;
    public Image tailImage;
    public int tailId;
    public int[] offsets = new int[4];

    public TiledBackdrop(MapScreen screen, int slotIndex) {
        super(screen, slotIndex);
    }

    public int getType() {
        return 1103;
    }

    public void paintAt(Painter g, int mapOffsetX, int mapOffsetY) {
        // Head and tail images go into the offscreen buffer only while scopeRaised is set. They are
        // shifted by the hero bounds, like SpriteItem's draw into the same buffer.
        if (((MapScreen) screen).scopeRaised && headImage != null) {
            int w = headImage.getWidth();
            int h = headImage.getHeight();

            // The tile is centred on posX with its bottom at baseY. x2 moves in whole
            // screenWidth4 steps to a copy at or left of mapOffsetX. Example with step 100 and x2
            // 30: mapOffsetX 250 gives x2 230, and mapOffsetX -50 gives x2 -70.
            int x2 = posX - (w >> 1);
            int yend = baseY - h;
            int n = mapOffsetX - x2;
            if (n >= 0) {
                x2 = x2 + n / Resources.screenWidth4 * Resources.screenWidth4;
            } else {
                x2 = x2 - (-n / Resources.screenWidth4 + 1) * Resources.screenWidth4;
            }

            if ((x2 + w < mapOffsetX) && (x2 + Resources.screenWidth4 > mapOffsetX + screen.viewWidth)) {
                return;
            }

            ((MapScreen) screen).hero.getBounds(offsets);
            // The tile shifts up or down by 10 or 20 pixels depending on the board mode compared
            // with this tile's type. It shifts up 10 when they match, and a missing active board
            // counts as mode 1.
            int offset = 10;
            // vertical shift depends on the active board mode compared with this tile's type
            if (((MapScreen) screen).board.selected != null) {
                n = ((MapScreen) screen).board.selected.mode;
            } else {
                n = 1;
            }
            if (n == type) {
                offsets[1] -= offset;
            } else if (n == 0) {
                if ((type == 1) || (type == 2)) {
                    offsets[1] -= offset;
                } else {
                    offsets[1] -= 2*offset;
                }
            } else if ((n == 1) || (n == 2)) {
                if (type == 0) {
                    offsets[1] += offset;
                } else {
                    offsets[1] -= offset;
                }
            } else if (n == 3) {
                if ((type == 1) || (type == 2)) {
                    offsets[1] += offset;
                } else {
                    offsets[1] += 2*offset;
                }
            }

            Graphics g2 = ((MapScreen) screen).offscreenGraphics;
            g2.drawImage(headImage, x2 - mapOffsetX - offsets[0], yend - mapOffsetY-offsets[1], Graphics.TOP | Graphics.LEFT);
            // A second copy one screenWidth4 to the right covers the rest of the view.
            g2.drawImage(headImage, x2 - mapOffsetX - offsets[0] + Resources.screenWidth4, yend - mapOffsetY-offsets[1], Graphics.TOP | Graphics.LEFT);

            // tailImage must be set whenever headImage is.
            int h2 = tailImage.getHeight();
            // Tail copies stack upward from the head, (baseY - mapOffsetY) / h2 + 1 of them.
            // Example: 95 / 20 + 1 = 5 copies.
            for (int dy = 1; dy <= (baseY - mapOffsetY) / h2 + 1; dy++) {
                offsets[1] += h2;
                g2.drawImage(tailImage, x2 - mapOffsetX - offsets[0], yend - mapOffsetY-offsets[1], Graphics.TOP | Graphics.LEFT);
                g2.drawImage(tailImage, x2 - mapOffsetX - offsets[0] + Resources.screenWidth4, yend - mapOffsetY-offsets[1], Graphics.TOP | Graphics.LEFT);
            }

        }

        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();

            int x2 = posX - (w >> 1);
            int yend = baseY - h;
            int n = mapOffsetX - x2;
            if (n >= 0) {
                x2 = x2 + n / Resources.screenWidth4 * Resources.screenWidth4;
            } else {
                x2 = x2 - (-n / Resources.screenWidth4 + 1) * Resources.screenWidth4;
            }

            if ((x2 + w < mapOffsetX) && (x2 + Resources.screenWidth4 > mapOffsetX + screen.viewWidth)) {
                return;
            }

            // bodyImage must be set whenever image is. Body copies stack above the base image in
            // the same way, drawn to the normal target.
            int h2 = bodyImage.getHeight();
            ((MapScreen) screen).drawImageAt(g, image, x2 - mapOffsetX, yend - mapOffsetY);
            ((MapScreen) screen).drawImageAt(g, image, x2 - mapOffsetX + Resources.screenWidth4, yend - mapOffsetY);

            for (int dy = 1; dy <= (baseY - mapOffsetY) / h2 + 1; dy++) {
                yend -= h2;
                ((MapScreen) screen).drawImageAt(g, bodyImage, x2 - mapOffsetX, yend-mapOffsetY);
                ((MapScreen) screen).drawImageAt(g, bodyImage, x2 - mapOffsetX + Resources.screenWidth4, yend-mapOffsetY);
            }
        }
    }

    /**
     * The ids are kept so that reloadImage can fetch every image again.
     */
    public void setImages(Image image, int imageId, Image head, int headId, Image body, int bodyId, Image tail, int tailId) {
        super.setImage(image, imageId);
        headImage = head;
        this.headId = headId;
        bodyImage = body;
        this.bodyId = bodyId;
        tailImage = tail;
        this.tailId = tailId;
    }

    public void reloadImage() {
        super.reloadImage();
        headImage = Resources.getImage(headId);
        bodyImage = Resources.getImage(bodyId);
        tailImage = Resources.getImage(tailId);
    }
}
