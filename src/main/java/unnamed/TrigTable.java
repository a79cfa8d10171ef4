package unnamed;

/**
 * Lookup table for sine/cosine trigonometric calculations.
 *
 * This class contains precomputed sin/cos values for angles 0-45 degrees
 * stored in fixed-point 8-bit format (256 = 1.0).
 */
public class TrigTable
{
   // Precomputed sine (first row) and cosine (second row) values for 0-45 degrees
   public static final int[][] sinCosTable = {
      {0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 96, 100, 104, 108, 112, 116, 120, 124, 128, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177, 180},
      {256, 256, 255, 255, 255, 254, 254, 254, 253, 252, 252, 251, 250, 249, 248, 247, 246, 244, 243, 242, 240, 239, 237, 235, 233, 231, 230, 228, 226, 224, 221, 219, 217, 214, 212, 209, 207, 204, 201, 198, 196, 193, 189, 187, 184, 180}
   };

   // Lookup starting from the second table (256 at 0 degrees), angle in degrees
   public static int cos(int degrees)
   {
      return lookup(1, degrees);
   }

   // Lookup starting from the first table (0 at 0 degrees), angle in degrees
   public static int sin(int degrees)
   {
      return lookup(0, degrees);
   }

   // Lookup trig value with angle wrapping and sign handling
   public static int lookup(int table, int degrees)
   {
      // Handle angle wrapping
      while (degrees >= 360)
      {
         degrees -= 360;
      }
      while (degrees < 0)
      {
         degrees += 360;
      }

      int sign = 1;

      // Handle each angle quadrant
      if (table == 0)
      {
         // First table (sine values)
         if (degrees >= 180)
         {
            // Example for table 0 at 200: the angle becomes 20 with sign -1, returning -87.
            degrees -= 180;
            sign = -sign;
         }
         if (degrees > 90)
         {
            degrees -= 90;
            table = 1; // Switch to the cosine table
         }
      }
      else if (table == 1)
      {
         // Second table (cosine values)
         if (degrees > 270 && degrees <= 360)
         {
            // Example for table 1 at 300: 300 - 180 = 120 with sign -1, then 120 - 90 = 30 on
            // table 0 with sign +1, returning 128.
            degrees -= 180;
            sign = -sign;
         }
         if (degrees > 180 && degrees <= 270)
         {
            degrees -= 180;
            sign = -sign;
         }
         if (degrees > 90 && degrees <= 180)
         {
            degrees -= 90;
            table = 0; // Switch to the sine table
            sign = -sign;
         }
      }

      // If angle > 45 degrees, use complementary value
      if (degrees > 45)
      {
         // Folds 46 to 90 degrees onto 0 to 44 in the other row. Each row has entries for 0 to 45
         // only.
         degrees = 90 - degrees;
         if (table == 0)
            table = 1;
         else
            table = 0;
      }

      // Get value from lookup table and apply sign
      return sign * sinCosTable[table][degrees];
   }
}
