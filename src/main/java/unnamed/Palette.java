package unnamed;

/**
 * Color palette.
 * Stores the palette as a byte array where each entry is 3 bytes (RGB).
 */
public class Palette
{
   // Palette data: 3 bytes per color (RGB format)
   // Size: colorCount * 3 bytes
   public byte[] data;
   /**
    * Number of colours. data always holds count * 3 bytes.
    */
   public int count;

   /**
    * Create palette with specified number of colors.
    *
    * @param colorCount Number of colors
    */
   public Palette(int colorCount)
   {
      this.data = new byte[colorCount * 3];
      this.count = colorCount;
   }

   /**
    * Get number of colors in palette.
    */
   public int size()
   {
      return this.count;
   }

   /**
    * Set RGB color at palette index.
    *
    * @param index Palette index
    * @param rgb24 RGB color value (0x00RRGGBB format)
    */
   public void setColor(int index, int rgb24)
   {
      // Converts RGB24 to 3 bytes (R, G, B)
      int offset = index * 3;
      // No bounds check, so index must be below count. Example: 0x112233 at index 2 fills bytes 6
      // to 8 with 0x11, 0x22 and 0x33.
      this.data[offset++] = (byte)((rgb24 & 0x00ff0000) >> 16);  // Red
      this.data[offset++] = (byte)((rgb24 & 0x0000ff00) >> 8);   // Green
      this.data[offset] = (byte)(rgb24 & 0x000000ff);            // Blue
   }
}
