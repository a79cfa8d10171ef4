/*
 * Plays a frame animation described by an AnimationData sheet. advance adds elapsed milliseconds
 * and walks the current index along the nextFrame chain, telling the listener the old and next
 * frame before each step. draw clips to the current frame's rectangle and shifts the whole sheet
 * so that only that frame shows. In reversed mode the horizontal anchor and the sheet offset are
 * measured from the right edge. Until setFrames supplies data, the size and offset queries return
 * 0 and advance and draw do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimationPlayer
{
   private AnimationData frames;
   public int index;
   public int current;
   private int elapsed;
   private ActionListener listener;
   private boolean reversed;

   public void setFrames(AnimationData frames) {
      this.frames = frames;
   }

   public AnimationPlayer(int index, ActionListener listener)
   {
      this.index = index;
      this.elapsed = 0;
      this.listener = listener;
      this.reversed = false;
   }


   public int frameWidth() {
      // Returns the current frame's frameW entry, or 0 without frames.
      return this.frames == null ? 0 : this.frames.frameW[this.current];
   }

   public int frameHeight() {
      return this.frames == null ? 0 : this.frames.frameH[this.current];
   }


   /**
    * Reversed mode measures the anchor from the frame's right edge. For example, with frameW 20,
    * anchorX 5 and baseX 100, the result is 100 - (20 - 5 - 1) = 86, against 95 when not reversed.
    */
   public int frameOffsetX(int baseX) {
      if (this.frames == null) return 0;
      if (this.reversed) {
         return baseX - ((this.frames.frameW[this.current] - this.frames.anchorX[this.current]) - 1);
      }
      return baseX - this.frames.anchorX[this.current];
   }

   public int frameOffsetY(int baseY) {
      return this.frames == null ? 0 : baseY - this.frames.anchorY[this.current];
   }

   public void setFrame(int frame) {
      // The frame count is checked only when frames are set, so with no frames any index is
      // stored.
      if (this.frames != null && frame >= this.frames.frameCount) return;
      this.current = frame;
      this.elapsed = 0;
   }


   public void advance(int delta) {
      if (this.frames == null) return;
      this.elapsed += delta;
      // The loop lets one large delta pass several frames. With durations of 100 and a delta of
      // 250, it takes two steps and leaves 50 elapsed.
      while (this.elapsed >= this.frames.frameDuration[this.current]) {
         this.elapsed -= this.frames.frameDuration[this.current];
         if (this.listener != null) {
            // Notify the listener of the frame change
            listener.onAction(this, this.current, frames.nextFrame[this.current]);
         }
         this.current = this.frames.nextFrame[this.current];
      }
   }


   public void draw(Painter g, int destX, int destY) {
      if (this.frames == null) return;
      // The caller's clip is saved here and restored at the end, so the frame clip does not leak
      // out.
      g.saveClip();

      int drawX = frameOffsetX(destX);
      int drawY = frameOffsetY(destY);

      // Clip to the current frame's area
      g.setClipRect(drawX, drawY,
              this.frames.frameW[this.current],
              this.frames.frameH[this.current]);

      if (this.reversed) {
         if (this.frames.maskImage == null) {
            // This offset treats the sheet as mirrored, so the frame's left edge sits at
            // imageWidth - frameX - frameW. For example, width 64, frameX 16 and frameW 16 give
            // 32, and the image is drawn 32 pixels left of drawX.
            g.drawImage(this.frames.image, drawX-(this.frames.image.getWidth()-this.frames.frameX[ this.current]- this.frames.frameW[this.current]), drawY, Graphics.TOP | Graphics.LEFT, 1);
         } else {
            g.drawImageAnchored(this.frames.maskImage, drawX-(this.frames.image.getWidth()-this.frames.frameX[ this.current]- this.frames.frameW[this.current]), drawY, Graphics.TOP | Graphics.LEFT);
         }
      } else {
         // The sheet is shifted left by frameX, so the frame's column lands on drawX under the
         // clip.
         g.drawImage(this.frames.image, drawX-this.frames.frameX[this.current], drawY);
      }

      g.restoreClip();
   }

   public AnimationData getFrames() {
      return this.frames;
   }

   public boolean isReversed() {
      return reversed;
   }

   public void setReversed(boolean reversed) {
      this.reversed = reversed;
   }

   /**
    * Unlike the other methods, this one does not check frames, so setFrames must have been called
    * first.
    */
   public void release() {
      this.frames.reloadImage();
   }

   public int getCurrent() {
      return current;
   }
}
