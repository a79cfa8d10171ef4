/*
 * A TiledImageObject whose type code 1104 puts it ahead of all types in SpriteList.compareOrder
 * except 1101, 1105 and its own.
 */
package unnamed;

public class TypedSprite extends TiledImageObject {

    public TypedSprite(MapScreen screen, int p_id) {
        super(screen, p_id);
    }

    public int getType() {
        return 1104;
    }
}
