package unnamed;

/**
 * 2D vector with fixed-point operations.
 */
public class Vec2
{
   /**
    * Components are raw values in FixedMath form. getX and getY convert them with
    * FixedMath.toPixels.
    */
   public int x = 0;
   public int y = 0;

   public int getX()
   {
      return FixedMath.toPixels(this.x);
   }

   public int getY()
   {
      return FixedMath.toPixels(this.y);
   }

   /**
    * Set vector values
    */
   public void set(int x, int y)
   {
      this.x = x;
      this.y = y;
   }

   /**
    * Copy from another vector
    */
   public void copyFrom(Vec2 other)
   {
      x = other.x;
      y = other.y;
   }

   /**
    * Add another vector
    */
   public void add(Vec2 other)
   {
      x += other.x;
      y += other.y;
   }

   /**
    * Subtract another vector
    */
   public void subtract(Vec2 other)
   {
      x -= other.x;
      y -= other.y;
   }

   /**
    * Multiply vector by scalar (fixed-point)
    */
   public void multiply(int scalar)
   {
      // Multiplies through FixedMath.multiply.
      x = FixedMath.multiply(x, scalar);
      y = FixedMath.multiply(y, scalar);
   }

   /**
    * Divide vector by scalar (fixed-point)
    */
   public void divide(int scalar)
   {
      // Division by zero yields the maximum value
      if (scalar == 0)
      {
         // Both components become Integer.MAX_VALUE whatever their sign.
         x = Integer.MAX_VALUE;
         y = Integer.MAX_VALUE;
      }
      else
      {
         x = FixedMath.divide(x, scalar);
         y = FixedMath.divide(y, scalar);
      }
   }

   /**
    * Get vector length (magnitude) in fixed-point
    * Calculates sqrt(x² + y²) using fixed-point arithmetic
    */
   public int length()
   {
      // Calculate x² + y² using fixed-point multiply
      int xSq = FixedMath.multiply(x, x);
      int ySq = FixedMath.multiply(y, y);

      int lengthSq = xSq + ySq;

      // Calculate square root in fixed-point
      int len = FixedMath.sqrt(lengthSq);

      // Keeps the returned length non-negative.
      if (len < 0)
         len = -len;

      return len;
   }

   /**
    * Normalize vector to unit length
    */
   public void normalize()
   {
      int len = length();
      // A zero vector is left unchanged instead of being divided by zero.
      if (len == 0)
         return;

      x = FixedMath.divide(x, len);
      y = FixedMath.divide(y, len);
   }
}
