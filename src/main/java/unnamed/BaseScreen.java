/*
 * Base for game screens. It holds layout constants, the shared music player and a per-screen
 * EventDispatcher. show creates the dispatcher with the screen itself as listener, and exit clears
 * and drops it. tick passes time to the dispatcher's timers, onEvent hands events on to its
 * listeners, and pause and resume suspend and restart both the dispatcher and the music. The
 * drawing helpers each save the clip, set their own, draw and restore it. drawSlots draws the two
 * bottom corner slots from a six-row sprite sheet.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen
implements GameScreen, EventListener, Strings
{
   public static int screenWidth = 128;
   public static int screenHeight = 128;
   public static int titleY = 49;

   public static int panelY = 103;
   public static int panelPadding = 8;
   /**
    * (128 - 103) / 2 = 12.
    */
   public static int panelX = (screenWidth - panelY) / 2;
   /**
    * 128 / 2 + 2 = 66.
    */
   public static int panelCenterY = screenHeight / 2 + 2;

   public static int bannerWidth = 600;

   public static int linkWidth = 170;
   public static int linkHeight = 60;
   /**
    * (128 - 170) / 2 = -21, so the link starts off-screen to the left.
    */
   public static int linkX = (screenWidth - linkWidth) / 2;

   public static int boxY = 90;
   public static int boxWidth = 170;
   public static int boxHeight = 70;
   public static int boxMargin = 10;
   public static int rowHeight = 45;
   public static int rowCount = 7;
   public static int firstIndex = 0;
   public static int noIndex = -1;

   public GameWorld game;
   public static MidiPlayer music = null;
   public EventDispatcher overlay;
   public boolean paused;
   public boolean skipNextShow;
   public boolean closing;
   public int viewWidth;
   public int viewHeight;
   public int leftSlot;
   public int rightSlot;
   public boolean needsRedraw;
   public boolean dirty;


   public static boolean musicLoops;
   public int lineHeight;

   public BaseScreen(GameWorld ctx)
   {
      this.paused = false;
      this.viewHeight = screenHeight;
      this.viewWidth = screenWidth;
      this.game = ctx;
      // music is static and is reassigned by every constructor, so all screens share the last
      // value read from GameWorld.midi.
      music = GameWorld.midi;
      // Slot 6 means draw nothing in drawSlots, so both slots start empty.
      this.leftSlot = 0x06;
      this.rightSlot = 0x06;
      this.needsRedraw = true;
      this.skipNextShow = false;
      this.closing = false;
      this.lineHeight = 12;
   }


   public void requestScreen(int screenId)
   {
      GameWorld.screen.requestScreen(screenId);
   }
   public void markDirty()
   {
      this.dirty = true;
   }

   public void show()
   {
      // The dispatcher is created on the first show, or again after exit has dropped it, and this
      // screen is its listener.
      if (this.overlay == null) {
         this.overlay = new EventDispatcher();
         this.overlay.addListener(this);
      }
      this.closing = false;
      onShow();
   }


   public void onShow()
   {
   }
   public void onHide()
   {
   }

   /**
    * onHide runs before the dispatcher is dropped. After that, tick and onEvent do nothing until
    * show runs again.
    */
   public void exit()
   {
      onHide();
      if (this.overlay != null) {
         this.overlay.clearListeners();
         this.overlay = null;
      }
   }

   public void tick(int delta)
   {
      // Routes events to overlay EventDispatcher
      if (this.overlay != null) {
         this.overlay.fireDue(delta);
      }
   }


   public void pause()
   {
      this.paused = true;
      // Pausing suspends the player whatever the sound setting is. The static music must be
      // non-null here.
      this.music.suspend();
      if (this.overlay != null)
         this.overlay.pause();
   }

   public void resume()
   {
      this.paused = false;
      if (this.overlay != null)
         this.overlay.resume();
      // Music resumes only while sound is on, the same condition setMusic checks before playing.
      if (this.game.soundOn)
         this.music.resume();
   }

   @Override
   public void onEvent(int id, int arg1, Object arg2)
   {
      // Routes to overlay EventDispatcher notifyAll
      if (this.overlay != null) {
         this.overlay.notifyAll(id, arg1, arg2);
      }
   }

   public void onCommand(int code) {}
   public void keyReleased(int key) {}


   public void drawBackground(Painter g)
   {
      // Sets color 0 (black), fills entire screen
      g.setColor(0x00000000);
      g.fillScreen();
   }


   /**
    * Null images are skipped only in this overload. The anchored overload passes the image
    * straight through.
    */
   public void drawImageAt(Painter g, Image img, int x, int y) {
      final int DEFAULT_MODE = Graphics.TOP | Graphics.LEFT;
      if (img != null) {
         drawImageAt(g, img, x, y, DEFAULT_MODE);
      }
   }

   public void drawImageAt(Painter g, Image img, int x, int y, int anchor) {
      drawImageClipped(g, img, x, y, anchor, 0);
   }


   /**
    * The clip is widened to the whole painter area so that a narrower clip left by earlier drawing
    * cannot cut the image. It is then restored. The flip value is always 0 on this path.
    */
   private void drawImageClipped(Painter g, Image img, int x, int y, int anchor, int flip)
   {
      g.saveClip();

      int w = g.getWidth();
      int h = g.getHeight();
      g.setClipRect(0, 0, w, h);

      g.drawImage(img, x, y, anchor, flip);

      g.restoreClip();
   }

   public void drawImageFrame(Painter g, Image img, int drawX, int drawY,
                              int clipX, int clipY, int clipW, int clipH)
   {
      drawImageFrame(g, img, drawX, drawY, clipX, clipY, clipW, clipH, Graphics.TOP | Graphics.LEFT, 0);
   }


   public void drawImageFrame(Painter g, Image img, int drawX, int drawY,
                              int clipX, int clipY, int clipW, int clipH,
                              int anchor, int flip)
   {
      // Clips to (drawX, drawY, clipW, clipH) and draws the image shifted by (clipX, clipY)
      g.saveClip();

      g.setClipRect(drawX, drawY, clipW, clipH);

      // Calculate offset: drawX - clipX, drawY - clipY
      int offsetX = drawX - clipX;
      // For example, with drawX 0, clipY 36 and clipH 12, the image is drawn 36 pixels above
      // drawY, so its rows 36 to 47 fill the clipped strip.
      int offsetY = drawY - clipY;
      g.drawImage(img, offsetX, offsetY, anchor, flip);

      g.restoreClip();
   }


   public void drawRectOutline(Painter g, int x, int y, int w, int h, int color)
   {
      g.setColor(color);
      g.drawRectangle(x, y, w, h);
   }


   public void fillRect(Painter g, int x, int y, int w, int h, int color)
   {
      g.setColor(color);
      g.fillRectangle(x, y, w, h);
   }


   public void fillRect(Painter g, Rect rect, int color)
   {
      g.setColor(color);
      g.fillRectangle(rect.x, rect.y, rect.width, rect.height);
   }


   public Image loadImage(int id)
   {
      return Resources.getImage(id);
   }

   public void unload()
   {
   }


   public void setMusic(int trackId, boolean once)
   {
      // musicLoops is recorded even when sound is off. The track loops exactly when once is false.
      musicLoops = !once;
      if (!game.soundOn) return;
      music.setEnabled(true);
      music.play(trackId, !once);
   }

   public void stopMusic()
   {
      // The player is disabled before the stop request, so nothing restarts it until setMusic
      // enables it again.
      music.setEnabled(false);
      music.requestStop(true);
   }

   public boolean hasMusic()
   {
      // Only the presence of the shared player is checked, not whether it is playing.
      if (music == null) return false;
      return true;
   }

   public void setSlots(int left, int right)
   {
      this.leftSlot = left;
      this.rightSlot = right;
      // Setting needsRedraw makes the next draw repaint the changed slots.
      this.needsRedraw = true;
   }


   public void drawSlots(Painter g, boolean clear)
   {
      if (clear) {
         // clear only raises needsRedraw. The slots are drawn either way.
         this.needsRedraw = true;
      }
      final int slotsImageId = 0x27;
      Image img = loadImage(slotsImageId);
      int imgW = img.getWidth();
      int imgH = img.getHeight();
      // The sheet holds six rows of equal height, one per slot value. For example, with an image
      // height of 72, each row is 12 pixels tall.
      int frameH = imgH / 6;
      if (this.leftSlot != 6) {
         int leftDrawX = 0;
         int leftDrawY = screenHeight - frameH;
         int clipX = 0;
         // Slot 2 with 12-pixel rows takes source rows 24 to 35 and draws them at y = 116, in the
         // bottom-left corner.
         int clipY = this.leftSlot * frameH;
         int clipW = slotWidths[this.leftSlot];
         int clipH = frameH;
         drawImageFrame(g, img, leftDrawX, leftDrawY, clipX, clipY, clipW, clipH);
      }
      if (this.rightSlot != 6) {
         // The right slot is right-aligned: x is the screen width minus that row's width in
         // slotWidths.
         int rightDrawX = screenWidth - slotWidths[this.rightSlot];
         int rightDrawY = screenHeight - frameH;
         int clipX = 0;
         int clipY = this.rightSlot * frameH;
         int clipW = slotWidths[this.rightSlot];
         int clipH = frameH;
         drawImageFrame(g, img, rightDrawX, rightDrawY, clipX, clipY, clipW, clipH);
      }
   }


   public void draw(Painter g, boolean clear)
   {
   }

   /**
    * Draw the footer bar.
    *
    * Draws a rounded rect at y=0, viewWidth - 10 wide.
    */
   public void drawFooter(Painter g, boolean clear)
   {
      // Footer drawn at y=0 (top bar)
      g.setColor(0x00563D1E);
      // x = 5 and width viewWidth - 10 leave 5 pixels on each side. With viewWidth at its initial
      // 128, the bar is 118 wide.
      g.fillRoundedRectangle(5, 0, this.viewWidth - 10, this.lineHeight, 4, 4);
   }
}
