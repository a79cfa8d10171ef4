package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map entity that wraps a sprite for display and interaction.
 */
public class SpriteItem extends Entity {

    public Monster sprite;
    /**
     * Filled by hero.getBounds. Index 0 is the x offset, 1 the y offset, and 2 the width used in
     * the overlap test.
     */
    public int[] offsets = new int[4];

    public SpriteItem(MapScreen screen, int slotIndex) {
        super(screen, slotIndex);
        sprite = null;
    }

    public int getType() {
        return 1106;
    }

    public void setSprite(Monster sprite) {
        this.sprite = sprite;
    }

    public void reloadImage() {
        sprite.dispose();
    }

    public void paintAt(Painter g, int mapOffsetX, int mapOffsetY) {
        if (sprite != null) {

            int x = sprite.getScreenX();
            int w = sprite.getSpriteWidth();
            int y = sprite.getScreenY();
            int h = sprite.getSpriteHeight();

            // Nothing is drawn when the sprite box lies fully outside the area that starts at the
            // map offset and spans viewWidth across and viewHeight down.
            if ((x + w < mapOffsetX) || (x > mapOffsetX + screen.viewWidth) || (y + h < mapOffsetY) || (y > mapOffsetY + screen.viewHeight)) {
                return;
            }

            if (((MapScreen) screen).scopeRaised) {
                ((MapScreen) screen).hero.getBounds(offsets);
                // where the sprite overlaps the hero's bounds, also draw it into the offscreen buffer
                if ((x + w >= mapOffsetX + offsets[0]) && (x <= mapOffsetX + offsets[0] + offsets[2])) {
                    // The painter is pointed at the offscreen buffer for one render and then
                    // restored, so the render below still goes to the original target.
                    Graphics saved = g.graphics;
                    g.graphics = ((MapScreen) screen).offscreenGraphics;
                    sprite.render(g, true, mapOffsetX + offsets[0], mapOffsetY + offsets[1]);
                    g.graphics = saved;
                }
            }
            sprite.render(g, false, mapOffsetX, mapOffsetY);
        }
    }
}
