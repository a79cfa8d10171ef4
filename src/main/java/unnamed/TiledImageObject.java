/*
 * Map object that draws two images, each repeated every Resources.screenWidth4 pixels. The base
 * image goes through the painter. tileImage goes to the MapScreen's offscreen graphics, only while
 * scopeRaised is set. It is shifted by the hero's bounds and by a vertical adjustment chosen from
 * the selected board piece's mode and this object's type. Both images are placed with posX at
 * their horizontal centre and baseY at their bottom. init stores both images with their ids so
 * reloadImage can fetch them again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledImageObject extends ImageTile
{
    public Image tileImage;
    public int imageId2;
    public int offsets[] = new int[4];

    public TiledImageObject()
    {
    }

    public TiledImageObject(MapScreen screen, int type)
    {
        super(screen, type);
    }

    public int getType()
    {
        return 1102;
    }

    public void paintAt(Painter painter, int mapOffsetX, int mapOffsetY)
    {
        // tileImage is drawn only while scopeRaised is set. It goes to the MapScreen's offscreen
        // buffer, shifted by the hero's bounds.
        if(((MapScreen)screen).scopeRaised && tileImage != null)
        {
            int w = tileImage.getWidth();
            int h = tileImage.getHeight();
            int left = posX - (w >> 1);
            int top = baseY - h;
            int dx = mapOffsetX - left;
            int x = 0;
            // snap to the repeat nearest to the view's left edge
            if(dx >= 0)x =  left + (dx / Resources.screenWidth4) * Resources.screenWidth4;
            else x = left - (((-dx) / Resources.screenWidth4)+1) * Resources.screenWidth4;
            // The drawing is skipped only when the first copy ends left of the view and the second
            // starts right of it.
            if(x + w < mapOffsetX && x + Resources.screenWidth4 > mapOffsetX + screen.viewWidth)
                return;
            int mode;
            ((MapScreen)screen).hero.getBounds(offsets);
            if(((MapScreen)screen).board.selected != null)
                mode = ((MapScreen)screen).board.selected.mode;
            else
                mode = 1;
            // Lowering offsets[1] draws tileImage further down. Mode 0 with type 3 draws it 20
            // pixels down, and mode 3 with type 0 draws it 20 up. A mode above 3 that differs from
            // type leaves it unshifted.
            if(mode == type)
                offsets[1] -=  10;
            else
            if(mode == 0)
            {
                if(type == 1 || type == 2)
                    offsets[1] -=  10;
                else
                    offsets[1] -=  20;
            } else
            if(mode == 1 || mode == 2)
            {
                if(type == 0)
                    offsets[1] += 10;
                else
                    offsets[1] -=  10;
            } else
            if(mode == 3)
                if(type == 1 || type == 2)
                    offsets[1] += 10;
                else
                    offsets[1] += 20;
            Graphics g2 = ((MapScreen)screen).offscreenGraphics;
            // Two copies one period apart cover the view after the snap above.
            g2.drawImage(tileImage, x - mapOffsetX - offsets[0], top - mapOffsetY - offsets[1], Graphics.TOP | Graphics.LEFT);
            g2.drawImage(tileImage, x - mapOffsetX - offsets[0] + Resources.screenWidth4, top - mapOffsetY - offsets[1], Graphics.TOP | Graphics.LEFT);
        }
        if(image != null)
        {
            int w = image.getWidth();
            int h = image.getHeight();
            int left = posX - (w >> 1);
            int top = baseY - h;
            int dx = mapOffsetX - left;
            int x = 0;
            if(dx >= 0)x =  left + (dx / Resources.screenWidth4) * Resources.screenWidth4;
            else x = left - (((-dx) / Resources.screenWidth4)+1) * Resources.screenWidth4;
            if(x + w < mapOffsetX && x + Resources.screenWidth4 > mapOffsetX + screen.viewWidth)return;
            painter.drawImage(image, x - mapOffsetX, top - mapOffsetY);
            // The base image uses the same snap, skip test and two copies, without the hero shift.
            painter.drawImage(image, x - mapOffsetX + Resources.screenWidth4, top - mapOffsetY);
        }
    }

    public void init(Image bgImg1, int imgId1, Image bgImg2, int imgId2)
    {
        super.setImage(bgImg1, imgId1);
        tileImage = bgImg2;
        this.imageId2 = imgId2;
    }

    public void reloadImage()
    {
        super.reloadImage();
        // tileImage is fetched again by the id stored in init.
        tileImage = Resources.getImage(imageId2);
    }
}
