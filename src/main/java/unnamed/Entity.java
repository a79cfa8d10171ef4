package unnamed;

/**
 * Base class for game entities.
 * Provides common fields and behavior for all entity types.
 */
public abstract class Entity
{
   public BaseScreen screen;
   public int type;
   public int posX;
   public int baseY;
   public int layer;

   /**
    * Leaves screen null and type 0.
    */
   public Entity()
   {
   }

   /**
    * Sets screen and type. layer stays 0 until configure is called.
    */
   public Entity(MapScreen screen, int type)
   {
      this.screen = screen;
      this.type = type;

      this.posX = 0;
      this.baseY = 0;
   }

   /**
    * Initialize entity with basic stats.
    */
   public void configure(int posX, int baseY, int layer)
   {
      this.posX = posX;
      this.baseY = baseY;
      this.layer = layer;
   }

   /**
    * Get render priority.
    * Default: 0x44c (1100).
    */
   public int getPriority()
   {
      // Default of 1100. Subclasses may override it.
      return 0x44c;
   }

   public abstract int getType();
   public abstract void paintAt(Painter g, int destX, int destY);
   public abstract void reloadImage();



}
