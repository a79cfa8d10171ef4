package unnamed;

/**
 * The component that creates and destroys the screens, hands them out by id and takes screen
 * requests.
 */
public interface ScreenHost {

   void createScreens();

   void destroyScreens();

   GameScreen openScreen(int screenId);

   void requestScreen(int screenId);

   void attach(ScreenManager2 manager);
}
