package unnamed;

/**
 * Base class for game entities.
 * Provides common fields and behavior for all entity types.
 */
public abstract class Entity
{
   public BaseScreen screen;
   public int type;
   public int frame;
   public int speed;
   public int state;

   /**
    * Leaves screen null and type 0.
    */
   public Entity()
   {
   }

   /**
    * Sets screen and type. state stays 0 until configure is called.
    */
   public Entity(MapScreen screen, int type)
   {
      this.screen = screen;
      this.type = type;

      this.frame = 0;
      this.speed = 0;
   }

   /**
    * Initialize entity with basic stats.
    */
   public void configure(int frame, int speed, int state)
   {
      this.frame = frame;
      this.speed = speed;
      this.state = state;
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
