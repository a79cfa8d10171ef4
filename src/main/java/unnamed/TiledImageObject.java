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

    public TiledImageObject(MapScreen mapscreen, int j)
    {
        super(mapscreen, j);
    }

    public int getType()
    {
        return 1102;
    }

    /**
     * Each image is drawn twice, one Resources.screenWidth4 apart, so the view sees a copy across
     * the wrap point.
     */
    public void paintAt(Painter painter, int i, int j)
    {
        // tileImage is drawn only while scopeRaised is set. It goes to the MapScreen's offscreen
        // buffer, shifted by the hero's bounds.
        if(((MapScreen)screen).scopeRaised && tileImage != null)
        {
            int k = tileImage.getWidth();
            int l = tileImage.getHeight();
            int i1 = posX - (k >> 1);
            int j1 = baseY - l;
            int xrptd = i - i1;
            int xf = 0;
            // snap to the repeat nearest to the view's left edge
            if(xrptd >= 0)xf =  i1 + (xrptd / Resources.screenWidth4) * Resources.screenWidth4;
            else xf = i1 - (((-xrptd) / Resources.screenWidth4)+1) * Resources.screenWidth4;
            if(xf + k < i && xf + Resources.screenWidth4 > i + screen.viewWidth)
                return;
            // getBounds refills offsets on each call, then its vertical value is adjusted by the
            // active mode against type. With no active entry, mode 1 is assumed.
            int k1;
            ((MapScreen)screen).hero.getBounds(offsets);
            if(((MapScreen)screen).board.selected != null)
                k1 = ((MapScreen)screen).board.selected.mode;
            else
                k1 = 1;
            if(k1 == type)
                offsets[1] -=  10;
            else
            if(k1 == 0)
            {
                if(type == 1 || type == 2)
                    offsets[1] -=  10;
                else
                    offsets[1] -=  20;
            } else
            if(k1 == 1 || k1 == 2)
            {
                if(type == 0)
                    offsets[1] += 10;
                else
                    offsets[1] -=  10;
            } else
            if(k1 == 3)
                if(type == 1 || type == 2)
                    offsets[1] += 10;
                else
                    offsets[1] += 20;
            Graphics g2 = ((MapScreen)screen).offscreenGraphics;
            g2.drawImage(tileImage, xf - i - offsets[0], j1 - j - offsets[1], Graphics.TOP | Graphics.LEFT);
            g2.drawImage(tileImage, xf - i - offsets[0] + Resources.screenWidth4, j1 - j - offsets[1], Graphics.TOP | Graphics.LEFT);
        }
        if(image != null)
        {
            int l = image.getWidth();
            int i1 = image.getHeight();
            int j1 = posX - (l >> 1);
            int k1 = baseY - i1;
            int xrptd = i - j1;
            int xf = 0;
            if(xrptd >= 0)xf =  j1 + (xrptd / Resources.screenWidth4) * Resources.screenWidth4;
            else xf = j1 - (((-xrptd) / Resources.screenWidth4)+1) * Resources.screenWidth4;
            if(xf + l < i && xf + Resources.screenWidth4 > i + screen.viewWidth)return;
            painter.drawImage(image, xf - i, k1 - j);
            painter.drawImage(image, xf - i + Resources.screenWidth4, k1 - j);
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
        // tileImage is reloaded from the id kept by init.
        tileImage = Resources.getImage(imageId2);
    }
}
