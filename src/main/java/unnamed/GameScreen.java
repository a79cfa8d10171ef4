package unnamed;

/**
 * Contract for every screen stored in ScreenManager.screens. Implementations may ignore draw's
 * clear flag.
 */
public interface GameScreen
{
   void onCommand(int i);
   void onEvent(int i);
   void draw(Painter g, boolean clear);
   void onTick(int dt);
   void show();
   void exit();
   void pause();
   void resume();
}
