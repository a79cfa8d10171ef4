package unnamed;

/**
 * Fixed-point arithmetic with 8 fraction bits, so 256 is 1.0, as in TrigTable.
 */
public class FixedMath
{
   public static int toFixed(int value)
   {
      return value << 8;
   }

   public static int toInt(int fixed)
   {
      return fixed >> 8;
   }

   public static int toPixels(int fixed)
   {
      return toInt(fixed);
   }

   public static int multiply(int a, int b)
   {
      return (int) (((long) a * b) >> 8);
   }

   public static int divide(int a, int b)
   {
      return (int) (((long) a << 8) / b);
   }

   /**
    * Square root of a fixed-point value, in fixed point. Negative values give 0.
    */
   public static int sqrt(int fixed)
   {
      return fixed <= 0 ? 0 : (int) Math.sqrt((double) fixed * 256);
   }
}
