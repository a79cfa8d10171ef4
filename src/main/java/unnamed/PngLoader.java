/*
 * Loads PNG resources and can swap their palette. loadWithPalette reads the raw bytes, finds the
 * first "PLTE" name and overwrites the chunk data with the Palette's RGB bytes. It then rewrites
 * that chunk's CRC-32, using a table built when the class loads, and decodes the bytes with
 * Image.createImage. readPalette works the other way: findChunk locates the PLTE data and
 * chunkLength sizes it by scanning for the next known chunk name. Any failure in loadWithPalette
 * falls back to the unmodified resource.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads PNG images with palette manipulation.
 */
public class PngLoader
{
   public static Image cachedImage = null;
   public static byte[] cachedData;
   /**
    * Byte-wise CRC-32 table using the reflected polynomial 0xedb88320, the CRC that PNG chunks
    * use, with one entry for each byte value.
    */
   private static int[] crcTable = new int[256];

   static
   {
      buildCrcTable();
   }

   private static void buildCrcTable()
   {
      for (int n = 0; n < 256; n++)
      {
         int c = n;
         int k = 8;

         while (k > 0)
         {
            if ((c & 1) == 1)
               c = 0xedb88320 ^ (c >>> 1);
            else
               c >>>= 1;
            --k;
         }

         crcTable[n] = c;
      }
   }

   /**
    * Load image with custom palette
    */
   public static Image loadWithPalette(int resourceId, boolean flag, Palette palette)
   {
      try
      {
         if (palette == null)
         {
            // No palette - use standard load
            return Resources.loadImage(resourceId);
         }

         cachedData = Resources.readData(resourceId);

         int dataLen = cachedData.length;

         if (dataLen > 0)
         {
            int paletteSize = palette.size() * 3;

            if (paletteSize > 0)
            {
               // Find PLTE chunk
               int i = 0;
               // If no "PLTE" is found, i stops at dataLen - 4 and the copy below runs past the
               // array. The catch then falls back to the plain image.
               while (i < dataLen - 4)
               {
                  if (cachedData[i] == 'P' && cachedData[i + 1] == 'L' &&
                          cachedData[i + 2] == 'T' && cachedData[i + 3] == 'E')
                     break;
                  i++;
               }
               // palData is the first data byte after the chunk name. The length field is not
               // rewritten, so the Palette must hold as many colors as the existing chunk. The CRC
               // then covers the 4 name bytes plus the new data, starting four bytes back.
               int palData = i + 4;

               // Copy new palette data
               System.arraycopy(palette.data, 0, cachedData, palData, paletteSize);

               // Recalculate CRC for PLTE chunk
               int crc = crc32(cachedData, palData - 4, paletteSize + 4);

               // Write CRC to chunk (big-endian)
               cachedData[palData + paletteSize] = (byte) ((crc & 0xff000000) >> 24);
               cachedData[palData + paletteSize + 1] = (byte) ((crc & 0xff0000) >> 16);
               cachedData[palData + paletteSize + 2] = (byte) ((crc & 0xff00) >> 8);
               cachedData[palData + paletteSize + 3] = (byte) (crc & 0xff);
            }
         }

         Image img = Image.createImage(cachedData, 0, dataLen);
         cachedData = null;
         return img;
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         return Resources.loadImage(resourceId);
      }
   }

   /**
    * Read palette from PNG resource
    */
   public static Palette readPalette(int resourceId)
   {
      byte[] data = Resources.readData(resourceId);

      int dataLen = data.length;

      // An empty resource yields null.
      if (dataLen <= 0)
         return null;

      // Find PLTE chunk
      int pltePos = findChunk(data, 0, "PLTE", dataLen);

      // Get palette size
      int paletteSize = chunkLength(data, pltePos);

      // Create palette and copy data
      Palette palette = new Palette(paletteSize / 3);
      // The copy starts at the chunk data, and the Palette gets paletteSize / 3 colors. For
      // example, 9 bytes give 3 colors.
      System.arraycopy(data, pltePos, palette.data, 0, paletteSize);

      return palette;
   }

   /**
    * Find PNG chunk by 4-character name
    */
   public static int findChunk(byte[] data, int offset, String chunkName, int maxOffset)
   {
      // Returns the offset just past the name, or 0 once the search reaches maxOffset. A maxOffset
      // of -1 means no bound. For example, "PLTE" at offset 37 returns 41.
      int pos = offset;
      int count = 1;

      char[] nameBytes = chunkName.toCharArray();
      byte[] nameData = new byte[4];

      nameData[0] = (byte) nameBytes[0];
      nameData[1] = (byte) nameBytes[1];
      nameData[2] = (byte) nameBytes[2];
      nameData[3] = (byte) nameBytes[3];

      // Search for chunk
      while (count != 0)
      {
         if (matchesAt(nameData, data, pos))
            count = 0;
         else
            pos++;

         // The bound is checked after each step, so the last 4-byte window tried starts at
         // maxOffset - 4.
         if (pos + 3 >= maxOffset && maxOffset != -1)
            return 0;
      }

      // Skip the 4-byte chunk name
      return pos + 4;
   }

   /**
    * Check if byte array matches at position
    */
   public static boolean matchesAt(byte[] nameData, byte[] data, int offset)
   {
      // Reads offset through offset + 3, so the caller must keep those in range.
      if (nameData[0] != data[offset] ||
              nameData[1] != data[offset + 1] ||
              nameData[2] != data[offset + 2] ||
              nameData[3] != data[offset + 3])
         return false;

      return true;
   }

   /**
    * Match chunk name at position
    */
   public static boolean matchesChunkAt(String chunkName, byte[] data, int offset)
   {
      // Each char is cast to a byte, so only single-byte names compare as intended.
      char[] nameBytes = chunkName.toCharArray();
      byte[] nameData = new byte[4];

      nameData[0] = (byte) nameBytes[0];
      nameData[1] = (byte) nameBytes[1];
      nameData[2] = (byte) nameBytes[2];
      nameData[3] = (byte) nameBytes[3];

      return matchesAt(nameData, data, offset);
   }

   /**
    * Get chunk data length
    */
   public static int chunkLength(byte[] data, int pos)
   {
      // Scans forward from the chunk data to the next known chunk name. That name is preceded by
      // this chunk's 4-byte CRC and the next chunk's 4-byte length, hence the 8. For example, with
      // data at 41 and 9 palette bytes, the CRC sits at 50 to 53, the length at 54 to 57 and the
      // name at 58, giving 58 - 41 - 8 = 9.
      int loopPos = pos;
      int count = 1;

      // Find next chunk
      while (count != 0)
      {
         if (matchesChunkAt("IHDR", data, loopPos) ||
                 matchesChunkAt("PLTE", data, loopPos) ||
                 matchesChunkAt("IDAT", data, loopPos) ||
                 matchesChunkAt("IEND", data, loopPos) ||
                 matchesChunkAt("cHRM", data, loopPos) ||
                 matchesChunkAt("gAMA", data, loopPos) ||
                 matchesChunkAt("iCCP", data, loopPos) ||
                 matchesChunkAt("sBIT", data, loopPos) ||
                 matchesChunkAt("sRGB", data, loopPos) ||
                 matchesChunkAt("bKGD", data, loopPos) ||
                 matchesChunkAt("hIST", data, loopPos) ||
                 matchesChunkAt("tRNS", data, loopPos) ||
                 matchesChunkAt("pHYs", data, loopPos) ||
                 matchesChunkAt("sPLT", data, loopPos) ||
                 matchesChunkAt("tIME", data, loopPos) ||
                 matchesChunkAt("iTXt", data, loopPos) ||
                 matchesChunkAt("tEXt", data, loopPos) ||
                 matchesChunkAt("zTXt", data, loopPos))
         {
            count = 0;
         }
         else
         {
            loopPos++;
         }
      }

      // Subtract offset and 8 (4 CRC bytes + 4 length bytes of the next chunk)
      return loopPos - pos - 8;
   }

   /**
    * Calculate CRC32 checksum
    */
   public static int crc32(byte[] data, int offset, int length)
   {
      int pos = offset;
      int count = length;

      // Start with all bits set and invert at the end, as standard CRC-32 requires. Each byte
      // selects a table entry through the low 8 bits of crc XOR byte.
      int crc = 0xffffffff;

      while (count-- != 0)
         crc = crcTable[(data[pos++] ^ crc) & 0xff] ^ (crc >>> 8);

      return ~crc;
   }
}
