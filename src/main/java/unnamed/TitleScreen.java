package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen that shows a title and the sound toggle.
 */
public class TitleScreen extends BaseScreen
{
   public String title;
   public boolean showingDialog;
   public int dialogTimer;
   public int selectedItem;
   /**
    * Static, so the resets in the constructor and in exit affect every instance.
    */
   public static boolean menuOpen;
   public byte blinkCounter = 0;

   public TitleScreen(GameWorld ctx)
   {
      super(ctx);
      this.selectedItem = 0;
      this.menuOpen = false;
   }

   @Override
   public void tick(int delta)
   {
      super.tick(delta);
      if (this.paused) return;
   }

   @Override
   public void draw(Painter g, boolean clear)
   {
      // Byte counter that wraps from 127 to -128. It advances even while paused.
      this.blinkCounter++;  // Increment for blink animation
      // The whole screen is always redrawn; the clear argument is not used
      // A paused screen draws nothing, leaving the previous frame in place.
      if (this.paused) return;

      this.clearBackground(g, new Rect(0, 0, screenWidth, screenHeight));

      drawFooter(g, true);  // Footer at y=0 with viewWidth width

      // Title at y=2
      GameWorld.loadFont(0xFFFFFF).drawText(g, title, screenWidth / 2, 2, Graphics.HCENTER | Graphics.TOP);

      // Sound toggle at screen center
      String soundLabel = labels[0] + "    " + (this.game.soundOn ? labels[1] : labels[3]);
      // labels[1] is shown when game.soundOn is true, labels[3] otherwise.
      GameWorld.loadFont(0xFFFFFF).drawText(g, soundLabel, (screenWidth / 2) - 30, screenHeight / 2, Graphics.TOP | Graphics.LEFT);

      if (this.showingDialog)
         this.drawBlinkingText(g, true);

      drawSlots(g, true);
   }

   @Override
   public void show()
   {
      this.dialogTimer = 0;

      // With skipNextShow set, the screen kept its dispatcher, slots and dialog state, and this
      // call only clears the flag. dialogTimer is reset in both cases.
      if (!this.skipNextShow)
      {
         super.show();
         this.setSlots(0x02, 0x03);
         this.showingDialog = false;
      }
      else
         this.skipNextShow = false;
   }

   @Override
   public void exit()
   {
      // Skipped while the screen is kept alive. ScreenManager.exitStackedScreens clears skipNextShow
      // before calling exit, so the teardown then runs.
      if (!this.skipNextShow)
      {
         super.exit();
         this.menuOpen = false;  // shared flag
      }
   }

   @Override
   public void onCommand(int code)
   {
      // Handle command events
      super.onCommand(code);

      // Any code is forwarded while the dialog shows, but onEvent acts only on -6, -1 and 201.
      if (this.showingDialog)
      {
         // While dialog showing, forward as event 200
         this.onEvent(200, code, null);
      }
      else
      {
         // -6 and 100 are forwarded as is, -5 and -7 become 201
         if (code == -6 || code == 100)
            this.onEvent(200, code, null);
         else if (code == -5 || code == -7)
            this.onEvent(200, 201, null);
      }
      // Marks dirty for every command, including ones that are ignored.
      markDirty();
   }

   /**
    * Event handler for event 200.
    *
    * Command codes:
    * - -6 / -1: close the dialog, or switch to the screen returned by game.popSlot()
    * - 201: toggle sound
    */
   @Override
   public void onEvent(int event, int commandCode, Object data)
   {
      // Events are dropped while closing or while the screen is kept alive by skipNextShow.
      if (this.closing || this.skipNextShow) return;

      if (event == 200)
      {
         switch (commandCode)
         {
            case -6:
            case -1:
               if (this.showingDialog)
               {
                  // Back from dialog
                  this.showingDialog = false;
                  this.setSlots(0x02, 0x03);
               }
               else
               {
                  int slot = game.popSlot();
                  // On -1 nothing is requested and the screen stays.
                  if (slot != -1)
                  {
                     this.requestScreen(slot);
                     this.closing = false;
                  }
               }
               break;

            case 201:  // Toggle sound
               // Turning sound on starts track 4 through setMusic, which plays only while sound is
               // on. Turning it off stops the player.
               this.game.soundOn = !this.game.soundOn;
               if (this.game.soundOn)
                  this.setMusic(4, false);
               else
                  this.stopMusic();
               break;
         }
      }
   }

   /**
    * The rect argument is ignored, and the whole screen is filled.
    */
   public void clearBackground(Painter g, Rect rect)
   {
      // Simple background clear (solid black)
      g.setColor(0x00000000);
      g.fillScreen();
   }

   @Override
   public void onShow()
   {
      this.title = Strings.texts[1];
   }

   @Override
   public void onHide()
   {
   }

   @Override
   public void unload()
   {
   }

   public void drawBlinkingText(Painter g, boolean clear)
   {
      // Alternates every 300 ms. At 900 ms the quotient 3 is odd, giving 0xFFD7C1.
      int color1 = (System.currentTimeMillis() / 300L % 2) == 0 ? 0x944010 : 0xFFD7C1;
      int color2 = 0x132B32;

      // The inner rectangle is inset 3 pixels on each side (110 to 104, 90 to 84), leaving a
      // 3-pixel border in color1.
      fillRect(g, blinkBoxX - 5, 65, 110, 90, color1);
      fillRect(g, blinkBoxX - 2, 68, 104, 84, color2);
   }
}
