package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A tile that paints a single repeating image at a fixed position.
 */
public class ImageTile extends Entity {
    public Image image;
    public int imageId;

    public ImageTile() { }

    public ImageTile(MapScreen screen, int slotIndex) {
        super(screen, slotIndex);
        image = null;
    }

    public int getType() {
        return 1101;
    }

    public void setImage(Image image, int id) {
        this.image = image;
        imageId = id;
    }

    public void paintAt(Painter g, int mapOffsetX, int mapOffsetY) {
        // The image is loaded on first paint when it is missing. If loading fails, nothing is
        // drawn.
        if (image == null) {
            image = Resources.getImage(imageId);
        }
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            int n, x;
            // Chooses the copy of the image, repeated every screenWidth4, that lands near the
            // view. Example with screenWidth4 100, screenWidth 80, w 20, posX 250 and mapOffsetX
            // 0: n = (250+80+20)/100 = 3, so x = 250-300 = -50.
            n = posX-mapOffsetX;
            if (n > 0) {
                n = (n+BaseScreen.screenWidth+w) / Resources.screenWidth4;
                x = posX-n*Resources.screenWidth4;
            } else {
                n = (-n+BaseScreen.screenWidth) / Resources.screenWidth4;
                x = posX+n*Resources.screenWidth4;
            }
            if ((x + w < mapOffsetX) && (x + Resources.screenWidth4 > mapOffsetX + screen.viewWidth)) {
                return;
            }
            // baseY is the bottom edge, so the image is drawn h pixels above it.
            g.drawImage(image, x - mapOffsetX, baseY - h - mapOffsetY);
        }
    }

    public void reloadImage() {
        image = Resources.getImage(imageId);
    }
}
