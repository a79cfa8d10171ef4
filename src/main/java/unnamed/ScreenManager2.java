/*
 * Holds the active screen and forwards the game loop's ticks, paints, keys and pause calls to it;
 * while paused, only the star key gets through. Changing screens takes two steps: request records
 * an id, and a later switchScreen exits the old screen, opens the new one through the host and
 * shows it. The transitioned flag, set by switchScreen and resume, makes the next paint a full
 * redraw.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenManager2 {

   /**
    * Static, so constructing another manager replaces the loop used by every instance.
    */
   private static GameLoop app;
   private ScreenHost host;
   private GameScreen current;
   private int pendingId;
   public boolean transitioned;

   public ScreenManager2(GameLoop gameLoop) {
      app = gameLoop;
      this.host = null;
      this.current = null;
      this.pendingId = -1;
   }

   public void createScreens() {
      this.host.createScreens();
   }

   public void destroyScreens() {
      this.host.destroyScreens();
   }

   /**
    * Only the first request between two switches counts; later ids are dropped until switchScreen
    * clears pendingId.
    */
   public synchronized void request(int id) {
      if (this.pendingId == -1) {
         this.pendingId = id;
      }

   }

   public synchronized void switchScreen() {
      if (this.pendingId != -1) {
         try {
            long start = System.currentTimeMillis();
            if (this.current != null) {
               this.current.exit();
            }

            this.current = this.host.openScreen(this.pendingId);
            if (this.current != null) {
               this.current.show();
            }

            long end = System.currentTimeMillis();
            app.setPendingTime(end - start);
            this.transitioned = true;
            // pendingId is cleared only after a switch completes; if any step throws, the id stays
            // pending and the next switchScreen call tries again.
            this.pendingId = -1;
         } catch (Throwable e) {
            e.printStackTrace();
         }

      }
   }

   public synchronized void clearCurrent() {
      if (this.current != null) {
         this.current.exit();
      }

      this.current = null;
   }

   public synchronized void tick(int delta) {
      if (GameLoop.paused) {
         return;
      }

      if (this.current != null) {
         this.current.tick(delta);
      }

   }

   public synchronized void paint(Painter g) {
      if (GameLoop.paused) {
         g.setColor(0);
         g.fillScreen();
         g.setColor(16777215);
         g.drawRectangle(BaseScreen.screenWidth / 10 - 1, BaseScreen.screenHeight / 2 - 35, BaseScreen.screenWidth * 8 / 10 + 2, 70);
         BitmapFont font = GameWorld.loadFont(16777215);
         font.drawText(g, Strings.menuItems[1], BaseScreen.screenWidth / 2, BaseScreen.screenHeight / 2 - 2 * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
         font.drawText(g, Strings.menuItems[2], BaseScreen.screenWidth / 2, BaseScreen.screenHeight / 2 + 2, Graphics.HCENTER | Graphics.TOP);
      } else if (this.current != null) {
         // transitioned is consumed here, so only the first draw after a switch or resume gets
         // true.
         if (this.transitioned) {
            this.current.draw(g, true);
            this.transitioned = false;
         } else {
            this.current.draw(g, false);
         }
      }

   }

   public synchronized void handleKey(int key) {
      if (GameLoop.paused) {
         // while paused only key 42 resumes the game
         if (key != Canvas.KEY_STAR) {
            return;
         }

         // After resuming, the star key still falls through to the current screen's onCommand.
         app.resume();
      }

      if (this.current != null) {
         this.current.onCommand(key);
      }

   }

   public synchronized void keyReleased(int key) {
      if (this.current != null) {
         this.current.keyReleased(key);
      }

   }

   public synchronized void pause() {
      if (this.current != null) {
         this.current.pause();
      }

   }

   public synchronized void resume() {
      GameLoop.paused = false;
      if (this.current != null) {
         this.transitioned = true;
         this.current.resume();
      }

   }

   /**
    * host starts null, so it must be set before createScreens, destroyScreens or a switchScreen
    * with a pending id.
    */
   public void setHost(ScreenHost newHost) {
      this.host = newHost;
   }
}
