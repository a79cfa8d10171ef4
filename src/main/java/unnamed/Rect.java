/*
 * Plain mutable rectangle holding a corner position and a size; both constructors and set assign
 * all four public fields directly.
 */
package unnamed;

public class Rect {

   public int x;
   public int y;
   public int width;
   public int height;
   
   public Rect() {
      this.set(0,0,0,0);
   }

   public Rect(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.height = h;
      this.width = w;
   }

   public void set(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.width = w;
      this.height = h;
   }
}
