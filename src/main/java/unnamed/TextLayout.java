/*
 * Abstract text renderer. Subclasses supply width measurement, line height and drawing, and this
 * class builds word wrapping and multi-line drawing on them. wrapText splits a string at spaces,
 * '\n' and '$' into lines that measure no wider than maxWidth. A single word that is too wide is
 * cut by characters. drawLines draws a Vector of lines with a fixed step in y and returns the
 * block's height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class TextLayout
{
    public abstract int measureText(String s);

    public abstract int getLineHeight();

    public abstract void drawText(Painter painter, String s, int i, int j, int anchor);

    private boolean isWordBreak(char c)
    {
        return c == ' ' || c == '\n' || c == '$';
    }

    // '\n' and '$' force a line break
    public Vector wrapText(String text, int maxWidth)
    {
        Vector vector = new Vector();
        int i = 0;
        do
        {
            // An empty string gives an empty Vector.
            if(i >= text.length())
                break;
            // j marks the start of the line and k its end, exclusive; i scans ahead.
            int j = i;
            int k = i;
            do
            {
                if(i >= text.length() || isWordBreak(text.charAt(i)))
                    break;
                i++;
            } while(true);
            boolean flag = false;
            int l;
            if((l = measureText(text.substring(j, i))) > maxWidth)
            {
                // a single word is too wide, cut it by characters
                flag = true;
                do
                {
                    i--;
                    // Characters are dropped from the end of the word until the summed widths fit.
                    // The next line starts at the first dropped character.
                    l -= measureText(String.valueOf(text.charAt(i)));
                } while(l > maxWidth);
                k = i;
            } else
            {
                do
                {
                    // i1 keeps the end of the last word before the spaces. The line ends there on
                    // a forced break or at the end of the text.
                    int i1 = i;
                    while(i < text.length() && text.charAt(i) == ' ') 
                        i++;
                    if(i == text.length())
                    {
                        k = i1;
                        flag = true;
                    } else
                    {
                        switch(text.charAt(i))
                        {
                        case '\n':
                        case '$':
                            k = i1;
                            flag = true;
                            // The forced break character is consumed, so the next line starts
                            // after it.
                            i++;
                            break;

                        default:
                            if(measureText(text.substring(j, i)) > maxWidth)
                            {
                                flag = true;
                                k = i1;
                            }
                            break;
                        }
                    }
                    if(flag)
                        continue;
                    int j1 = i;
                    do
                        i++;
                    while(i < text.length() && !isWordBreak(text.charAt(i)));
                    // If the next word does not fit, the line ends just before it, keeping the
                    // spaces. Example: for "ab cd" where only "ab " fits, the line is "ab " and
                    // the next line starts at "cd".
                    if(measureText(text.substring(j, i)) > maxWidth)
                    {
                        flag = true;
                        k = j1;
                        i = k;
                    }
                } while(!flag);
            }
            vector.addElement(text.substring(j, k));
        } while(true);
        return vector;
    }

    public int drawLines(Painter painter, Vector vector, int x, int y, int lineHeight)
    {
        return drawLines(painter, vector, x, y, lineHeight, Graphics.LEFT | Graphics.TOP);
    }

    public int drawLines(Painter painter, Vector vector, int x, int y, int lineHeight, int anchor)
    {
        int currentX = x;
        int currentY = y;
        for(int lineIndex = 0; lineIndex < vector.size(); lineIndex++)
        {
            drawText(painter, (String)vector.elementAt(lineIndex), currentX, currentY, anchor);
            currentY += lineHeight;
        }

        // Height of the whole block: font height for each line plus the extra spacing between
        // lines. Three lines with font height 8 and a step of 10 give 24 + 2 * 2 = 28. An empty
        // Vector gives getLineHeight() - lineHeight.
        return vector.size() * getLineHeight() + (vector.size() - 1) * (lineHeight - getLineHeight());
    }
}
