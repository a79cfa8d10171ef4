package unnamed;

/**
 * The game's texts and layout constants. '$' starts a new line wherever a text is split or
 * wrapped.
 */
public interface Strings
{
   /** Widths of the six soft-key label frames stacked in image 39: end, menu, back, select, yes, no. */
   int[] slotWidths = {24, 30, 30, 36, 24, 18};
   /** y of the sound question's first line. */
   int questionY = 40;
   /** [0] sound, [1] and [3] its on and off words, [2] help, [4] exit, [5] menu, [6] quit. */
   String[] labels = {"SOUND", "ON", "HELP", "OFF", "EXIT", "MENU", "QUIT"};
   /** Left edge of the blinking box, 110 wide on the 128 screen. */
   int blinkBoxX = 14;
   String[] texts = {"", "SOUND"};
   String[] titles = {"", "", "", "ABOUT"};
   /** Put before and after the JAD's MIDlet-Version. */
   String[] versionStrings = {"HUNT 128$VERSION ", "$$AIM WITH THE ARROWS, RAISE THE SCOPE WITH FIRE, THEN FIRE TO SHOOT.$$GOOD HUNTING!"};
   /** [0] the exit question, [1] the quit-to-title question. */
   String[] paragraphs = {"DO YOU REALLY WANT TO EXIT?", "QUIT THIS HUNT AND GO BACK TO THE TITLE?"};
   String[] menuLabels = {"NEW GAME", "SOUND", "HELP", "ABOUT", "EXIT"};
   String[] menuEntries = {"RESUME", "SOUND", "HELP", "QUIT"};
   /** [0] the help text, [1] and [2] the paused box. */
   String[] menuItems = {
      "THE CROSSHAIR FINDS THE NEAREST ANIMAL. ARROWS PAN THE VIEW. FIRE RAISES THE SCOPE, "
      + "FIRE AGAIN SHOOTS. EACH HEART IS A BULLET. LEFT KEY ENDS THE TURN, RIGHT KEY OPENS THE MENU.",
      "GAME PAUSED", "PRESS * TO PLAY"};
   /** [1] the sound question; [2] to [5] and [14], [15] the game's messages. */
   String[] messages = {
      " HIT!", "ENABLE$SOUND?", "NO BULLETS LEFT.$GAME OVER", "LAST TURN PLAYED.$GAME OVER",
      "THREE ANIMALS DOWN.$GAME OVER", "THE FIELD IS CLEAR.", "", "", "", "", "", "", "", "",
      "THE ANIMAL GOT AWAY.", "WELL DONE!"};
   String[] infoPrefixes = {"SIZE: "};
   String[] infoWords = {"", "SCORE: ", "SIZE: ", "HITS: ", " SHOT", "RANGE: ", "BONUS: ", "", "", "POINTS: ", "POINTS: "};
   /** Names of the four hit boxes. */
   String[] monsterNames = {"HEAD", "HEART", "BODY", "LEG"};
   int[] turnBonuses = {2, 3, 4};
   /** Milliseconds per monster kind in states 3, 4 and 6. */
   int[] alertTimes = {800, 800, 800, 800};
   int[] runTimes = {3000, 3000, 3000, 3000};
   int[] hurtTimes = {600, 600, 600, 600};
   /** Percent added to the score by hit type. */
   int[] hitTypeBonus = {0, 10, 20, 30};
   /** The crosshair point in the view: the screen centre. */
   int hitOffsetX = 64;
   int hitOffsetY = 64;
   int labelX = 4;
   int labelY = 110;
   /** x of the first bullet icon. */
   int heartsX = 44;
   int turnBarX = 97;
   int panelX = 12;
}
