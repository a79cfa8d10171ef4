package unnamed;

/**
 * The component that builds screens by id and that ScreenManager2 suspends and resumes.
 */
public interface ScreenHost {

   void suspend();

   void resume();

   GameScreen openScreen(int screenId);

   void setPending(int value);

   void attach(ScreenManager2 manager);
}
