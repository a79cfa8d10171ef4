/*
 * Screen contract: input, ticking, drawing, and show, exit, pause and resume lifecycle.
 */
package unnamed;

public interface GameScreen
{
   void onCommand(int key);
   void tick(int delta);
   void draw(Painter g, boolean clear);
   void keyReleased(int key);
   void show();
   void exit();
   void pause();
   void resume();
}
