/*
 * Runs the game loop. The constructor builds the screen manager and canvas and sizes the shared
 * Painter. start creates the screens, requests the first one, shows the canvas and runs each frame
 * on a Timer thread. A frame updates MIDI, lets the manager switch screens, computes the time
 * since the last tick minus any pending time, ticks the screens, repaints synchronously, collects
 * garbage when memory is low and sleeps 20 ms. stop ends the loop and destroys the screens; pause
 * and resume toggle a static flag the thread checks.
 */
package unnamed;

import game.GameMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

public class GameLoop
{
   public static GameMidlet gameMidlet;
   private ScreenManager2 screenManager2;
   public static MainCanvas canvas;
   private Display display;
   private Timer timer;
   /**
    * volatile because the timer thread reads it while the other methods write it.
    */
   private volatile boolean running;
   private long lastTick;
   private long pendingTime;
   /**
    * Static so the task can read GameLoop.paused. The instance methods write the same field
    * through this.
    */
   public static volatile boolean paused;

   public GameLoop(GameMidlet midlet, Display display)
   {
      this.gameMidlet = midlet;
      this.display = display;
      this.timer = new Timer();
      this.running = false;
      this.paused = false;

      this.screenManager2 = new ScreenManager2(this);
      this.canvas = new MainCanvas(this, this.screenManager2);

      Painter.getInstance().setWidth(BaseScreen.screenWidth);
      Painter.getInstance().setHeight(BaseScreen.screenHeight);
   }


   public synchronized void start(int screenId)
   {
      try
      {
         this.running = true;
         this.paused = false;

         this.screenManager2.createScreens();
         this.screenManager2.request(screenId);
         this.display.setCurrent(this.canvas);

         // Set before the task starts, so the first delta is measured from start.
         this.lastTick = System.currentTimeMillis();

         // stop cancels the Timer, and a cancelled Timer takes no task, so each start uses a new one
         this.timer.cancel();
         this.timer = new Timer();
         // The task runs the whole frame loop on the timer thread until stop clears running,
         // sleeping 20 ms per frame while not paused.
         timer.schedule(new TimerTask()
         {

            private GameLoop owner = GameLoop.this;
            public long now;
            public Runtime runtime = Runtime.getRuntime();
            public long freeMemory;
            public int delta;


            public void run()
            {
               while (owner.running)
               {
                  try
                  {
                     if (!GameLoop.paused)
                     {
                        GameWorld.midi.update();

                        screenManager2.switchScreen();

                        now = System.currentTimeMillis();
                        // pendingTime moves lastTick forward, which keeps that time out of the
                        // delta. For example, 500 ms since the last tick with pendingTime 400
                        // gives a delta of 100.
                        owner.lastTick += owner.pendingTime;

                        owner.pendingTime = 0L;

                        delta = (int)(now - owner.lastTick);
                        // With a delta of zero or less, no tick runs and lastTick stays put, so
                        // the time carries into the next frame.
                        if (delta > 0) {
                           screenManager2.tick(delta);
                           owner.lastTick = now;
                        }

                        GameLoop.canvas.repaint();
                        // serviceRepaints blocks until the paint finishes, so each frame is drawn
                        // before the sleep.
                        GameLoop.canvas.serviceRepaints();

                        freeMemory = runtime.freeMemory();
                        // The threshold is 45000 bytes of free heap.
                        if (freeMemory < 45000L)
                           System.gc();

                        Thread.sleep(20L);
                     }
                  }
                  catch (Exception e)
                  {
                     // An exception ends only the current frame. It is logged and the loop
                     // continues.
                     System.out.println("Uncaught exception: " + e.getMessage());
                     e.printStackTrace();
                  }
               }
            }
         }, 0);
      }
      catch (Exception e)
      {
         System.out.println("Error during startup: " + e
                 .getMessage());
         e.printStackTrace();
      }
   }


   public synchronized void stop()
   {
      // Cancelling the Timer does not interrupt a running task. The loop ends at its next check of
      // running.
      this.timer.cancel();
      this.screenManager2.clearCurrent();
      this.screenManager2.destroyScreens();
      this.running = false;
   }

   public synchronized void pause()
   {
      if (!this.paused) {
         this.paused = true;
         this.screenManager2.pause();
      }
   }

   public synchronized void onResume() {}

   public synchronized void resume()
   {
      if (this.paused) {
         this.screenManager2.resume();
         // Restarting the clock keeps the paused time out of the next delta.
         this.lastTick = System.currentTimeMillis();
         this.paused = false;
      }
   }

   public boolean isRunning()
   {
      return running;
   }

   public void setScreenListener(ScreenHost listener)
   {
      this.screenManager2.setHost(listener);
      // This wires both directions: the host goes to the manager, and the manager is attached to
      // the midlet's screen.
      this.gameMidlet.getScreen().attach(this.screenManager2);
   }

   public void setPendingTime(long time)
   {
      this.pendingTime = time;
   }
}
