/*
 * Draws text from a single-row glyph strip image, using per-character advance widths and strip
 * offsets read from a data resource. The constructor takes the PNG's palette, replaces colour 2
 * with the requested background colour, and builds the image from it. It then fills 256-entry
 * tables with -1, meaning no glyph, and reads the entries that exist. Drawing clips to one glyph
 * cell at a time and draws the whole strip shifted left by that glyph's offset, so only that glyph
 * shows through. The drawText overloads and measureText all delegate to drawTextAligned and
 * measureText2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont extends TextLayout {

    /**
     * The strip that holds every glyph side by side; its height is the line height.
     */
    private Image fontImage;

    private int lineHeight;

    public int ascent;

    public int maxChar;

    /**
     * The pen advance in pixels, indexed by character code.
     */
    private short[] advances;

    /**
     * The x position of each glyph inside the strip; -1 marks a code that has no glyph.
     */
    private short[] glyphOffsets;

    public void drawText(Painter canvas, String text, int x, int y) {
        drawTextAligned(canvas, text, x, y, 0);
    }

    public int measureText(String text) {
        return measureText2(text);
    }

    public void drawText(Painter graphics, String text, int x, int y, int flags) {
        drawTextAligned(graphics, text, x, y, flags);
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void drawTextPlain(Painter canvas, String text, int x, int y) {
        drawText(canvas, text, x, y);
    }

    /**
     * The data stream must hold one ascent byte, then a byte advance and a short offset for each
     * code from 33 to 126, then the extended codes in exactly the order read below. Every read is
     * sequential, so a change in order shifts all the values that follow.
     */
    public BitmapFont(int pngIndex, int dataIndex, int bgColor) {
        Palette pal = PngLoader.readPalette(pngIndex);
        pal.setColor(2, bgColor);
        fontImage = PngLoader.loadWithPalette(pngIndex,
                true, pal);
        lineHeight = fontImage.getHeight();
        DataReader dis = new DataReader(Resources.
                readData(dataIndex));
        ascent = dis.readByte();
        maxChar = 255;
        advances = new short[maxChar + 1];
        glyphOffsets = new short[maxChar + 1];
        int i;
        for (i = 0; i < maxChar + 1; i++) {
            advances[i] = -1;
            glyphOffsets[i] = -1;
        }
        // Printable ASCII glyphs, followed by a fixed set of extended characters
        int j = 126;
        // Codes below 33, including space, read nothing and stay at -1. Measuring and drawing
        // treat them as missing glyphs and use the advance of code 34.
        for (i = 0; i <= j; i++) {
            if (i < 33) {
                advances[i] = -1;
                glyphOffsets[i] = -1;
            } else {
                advances[i] = dis.readByte();
                // Code 34's advance is reduced by one. Because that entry is also the width used
                // for missing glyphs, the change affects them too. The byte cast keeps the result
                // in signed byte range.
                if (i == 34) {
                    advances[i] = (short) (byte) (advances[i] - 1);
                }
                glyphOffsets[i] = dis.readShort();
            }
        }
        // The extended entries fill scattered codes from 191 upward, and code 161 comes last in
        // the stream.
        advances[191] = dis.readByte();
        glyphOffsets[191] = dis.readShort();
        advances[192] = dis.readByte();
        glyphOffsets[192] = dis.readShort();
        advances[193] = dis.readByte();
        glyphOffsets[193] = dis.readShort();
        advances[194] = dis.readByte();
        glyphOffsets[194] = dis.readShort();
        advances[196] = dis.readByte();
        glyphOffsets[196] = dis.readShort();
        advances[199] = dis.readByte();
        glyphOffsets[199] = dis.readShort();
        advances[201] = dis.readByte();
        glyphOffsets[201] = dis.readShort();
        advances[205] = dis.readByte();
        glyphOffsets[205] = dis.readShort();
        advances[210] = dis.readByte();
        glyphOffsets[210] = dis.readShort();
        advances[211] = dis.readByte();
        glyphOffsets[211] = dis.readShort();
        advances[212] = dis.readByte();
        glyphOffsets[212] = dis.readShort();
        advances[217] = dis.readByte();
        glyphOffsets[217] = dis.readShort();
        advances[218] = dis.readByte();
        glyphOffsets[218] = dis.readShort();
        advances[219] = dis.readByte();
        glyphOffsets[219] = dis.readShort();
        advances[220] = dis.readByte();
        glyphOffsets[220] = dis.readShort();
        advances[223] = dis.readByte();
        glyphOffsets[223] = dis.readShort();
        advances[224] = dis.readByte();
        glyphOffsets[224] = dis.readShort();
        advances[225] = dis.readByte();
        glyphOffsets[225] = dis.readShort();
        advances[226] = dis.readByte();
        glyphOffsets[226] = dis.readShort();
        advances[227] = dis.readByte();
        glyphOffsets[227] = dis.readShort();
        advances[228] = dis.readByte();
        glyphOffsets[228] = dis.readShort();
        advances[232] = dis.readByte();
        glyphOffsets[232] = dis.readShort();
        advances[233] = dis.readByte();
        glyphOffsets[233] = dis.readShort();
        advances[234] = dis.readByte();
        glyphOffsets[234] = dis.readShort();
        advances[236] = dis.readByte();
        glyphOffsets[236] = dis.readShort();
        advances[237] = dis.readByte();
        glyphOffsets[237] = dis.readShort();
        advances[238] = dis.readByte();
        glyphOffsets[238] = dis.readShort();
        advances[241] = dis.readByte();
        glyphOffsets[241] = dis.readShort();
        advances[242] = dis.readByte();
        glyphOffsets[242] = dis.readShort();
        advances[243] = dis.readByte();
        glyphOffsets[243] = dis.readShort();
        advances[244] = dis.readByte();
        glyphOffsets[244] = dis.readShort();
        advances[246] = dis.readByte();
        glyphOffsets[246] = dis.readShort();
        advances[249] = dis.readByte();
        glyphOffsets[249] = dis.readShort();
        advances[250] = dis.readByte();
        glyphOffsets[250] = dis.readShort();
        advances[251] = dis.readByte();
        glyphOffsets[251] = dis.readShort();
        advances[252] = dis.readByte();
        glyphOffsets[252] = dis.readShort();
        advances[161] = dis.readByte();
        glyphOffsets[161] = dis.readShort();
    }

    public int getHeight() {
        return lineHeight;
    }

    /**
     * Returns 0 for null. Codes of 255 and above add nothing. A code without a glyph adds
     * advances[34], so "A B" measures as advance(A) + advances[34] + advance(B).
     */
    public int measureText2(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        int len = text.length();
        char[] chars = text.toCharArray();
        for (int i = 0; i < len; i++) {
            if (chars[i] < 255) {
                if (glyphOffsets[chars[i]] != -1) {
                    width += advances[chars[i]];
                } else {
                    width += advances[34];
                }
            }
        }
        return width;
    }

    /**
     * Flags: HCENTER centres horizontally and RIGHT right-aligns, with HCENTER taking precedence.
     * VCENTER centres vertically and BOTTOM bottom-aligns. Example: a text width of 60 with HCENTER
     * moves x left by 30.
     */
    public void drawTextAligned(Painter graphics, String text, int x, int y, int flags) {
        // The baseline is raised two pixels before alignment is applied.
        y -= 2;
        int font_h = fontImage.getHeight();
        // Unlike measureText2, this dereferences text at once, so text must not be null.
        char[] chars = text.toCharArray();

        if (flags != 0) {
            if ((flags & Graphics.HCENTER) != 0) {
                x -= measureText2(text) >> 1;
            } else if ((flags & Graphics.RIGHT) != 0) {
                x -= measureText2(text);
            }
            if ((flags & Graphics.VCENTER) != 0) {
                y -= font_h >> 1;
            } else if ((flags & Graphics.BOTTOM) != 0) {
                y -= font_h;
            }
        }
        int len = text.length();
        int sy = y;
        int index = 0;
        int indexAdvance = 0;
        // srcY stays fixed across the loop; only x moves as each glyph is drawn.
        for (int srcY = sy; len > 0; len--) {
            if (chars[index] < 255) {
                if (glyphOffsets[chars[index]] != -1) {
                    // Clip to the glyph cell and draw the strip shifted to the glyph
                    graphics.setClipRect(x, srcY, advances[chars[index]],
                            font_h);
                    graphics.drawImage(fontImage,
                            x - glyphOffsets[chars[index]], srcY);
                    indexAdvance += advances[chars[index]];
                    x += advances[chars[index]];
                } else {
                    // A missing glyph draws nothing and moves the pen by advances[34] - 3.
                    indexAdvance += advances[34] - 3;
                    x += advances[34] - 3;
                }
            }
            index++;
        }
        // Restores a full-painter clip so that later drawing is not confined to the last glyph
        // cell.
        graphics.setClipRect(0, 0, graphics.getWidth(), graphics.getHeight());
    }
}
