/*
 * Owns the static table of screens by id. createScreens makes one GameWorld and builds every
 * screen around it. openScreen looks up a screen by id, and requestScreen hands the id on to the
 * ScreenManager2 given to attach, so attach must come before any request. destroyScreens exits
 * kept-alive stacked screens, empties all twelve slots and drops the world.
 */
package unnamed;

public class ScreenManager implements ScreenHost
{
   private ScreenManager2 listener;
   private GameWorld game;
   /**
    * Static, so every instance shares the table. Index 2 stays null after createScreens.
    */
   public static GameScreen[] screens = new GameScreen[12];

   /**
    * Creates all screen instances at their array indices.
    */
   public void createScreens()
   {
      GameWorld ctx = this.game = new GameWorld(this);

      screens[0] = new MessageScreen2(ctx);
      screens[1] = new TitleScreen2(ctx);
      screens[11] = new LoadingScreen(ctx);
      screens[3] = new MapScreen(ctx);
      screens[4] = new MainMenuScreen(ctx);
      screens[5] = new TitleScreen(ctx);
      screens[6] = new ListMenuScreen(ctx);
      screens[7] = new VersionScreen(ctx);
      // Two SlotScreens are built with arguments 1 and 3, at ids 8 and 9.
      screens[8] = new SlotScreen(ctx, 1);
      screens[9] = new SlotScreen(ctx, 3);
      screens[10] = new MessageScreen(ctx);
   }

   public void exitStackedScreens()
   {
      // Exits the stacked screens that were kept alive and clears the stack
      for (int i = 0; i < this.game.stackSize; i++) {
         BaseScreen scr = (BaseScreen) this.screens[this.game.stack[i]];
         // Only stacked screens with skipNextShow set are exited. The flag is cleared first, so an
         // exit that checks it, such as TitleScreen's, runs its teardown.
         if (scr != null && scr.skipNextShow) {
            scr.skipNextShow = false;
            scr.exit();
         }
      }
      // The stack is emptied whatever was exited.
      this.game.stackSize = 0;
   }


   public void destroyScreens()
   {
      exitStackedScreens();
      for (int i = 0; i < 12; i++) {
         this.screens[i] = null;
      }
      this.game = null;
   }

   public GameScreen openScreen(int screenId) {
      // There is no bounds check, so ids outside 0 to 11 throw.
      return screens[screenId];
   }


   public void requestScreen(int screenId)
   {
      this.listener.request(screenId);
   }

   public void attach(ScreenManager2 listener) {
      this.listener = listener;
   }

}
