/*
 * Draws text, five-digit numbers and score digits on a 128x160 screen. It clips to one glyph cell
 * at a time and draws a whole font strip image, shifted so only the wanted glyph shows through the
 * clip. drawText keeps its working state in static fields, so calls must not overlap, and it
 * restores the caller's clip when done. The other drawing methods reset the clip to the full
 * screen instead. textWidth supplies the widths that drawTextAligned uses to right-align, and
 * randomInt relies on the Random seeded in the static block.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Checked before each character; drawText sets it true at the start, so clearing it while
     * drawing stops the rest of the string.
     */
    public static boolean running = true;
    /**
     * The caller's clip as drawText found it, put back after the per-glyph clips.
     */
    public static int clipX, clipY, clipW, clipH;
    public static char currentChar;
    /**
     * Column of the current glyph in the font strip; cells are 5px wide, so glyph n starts at x
     * 5n.
     */
    public static int charIndex;
    public static int offset = 0;
    /**
     * Glyphs drawn so far on the current line; subtracting it from 5*i turns the 5px cells into a
     * 4px advance.
     */
    public static int usedCharacter = 0;
    /**
     * Index in text where the current line begins, moved past each '\n'.
     */
    public static int currLineIndex = 0;
    /**
     * The part of the current 5x10 glyph cell that lies inside the caller's clip.
     */
    public static int glyphClipX, glyphClipY, glyphClipW, glyphClipH;
    public static Random random;
    /**
     * Left edge chosen by the last drawTextAligned call.
     */
    public static int alignedX;

    /**
     * x is the left edge for plain text and the centre when multiLine is set. Only fonts 0, 1, 3
     * and 4 draw, and any non-zero font drops y by 3px. shadow 0 or 1 picks the top or second 10px
     * row of the strip; other values draw nothing but still advance.
     */
    public static void drawText(int x, int y, String text, Graphics graphics,
                                boolean multiLine, byte font, int shadow) {
        offset = 0;
        currLineIndex = 0;
        usedCharacter = 0;

        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipW = graphics.getClipWidth();
        clipH = graphics.getClipHeight();

        running = true;

        // any font other than 0 is drawn 3px lower
        if (font != 0) {
            y += 3;
        }

        for (int i = 0; i < text.length(); i++) {
            if (!running) break;

            currentChar = text.charAt(i);

            // letter glyphs A-Z → charIndex = charCode - 'A' (0..25)
            if (currentChar < '[' && currentChar > '@') {
                charIndex = currentChar - 'A';
            }
            // digit glyphs 0-9 → charIndex = charCode - 22 (indices 26..35)
            if (currentChar < ':' && currentChar > '/') {
                charIndex = currentChar - 22; // '0' - 22 = 26
            }

            // punctuation, accented capitals, a-j and space → fixed indices
            switch (currentChar) {
                case '!':  charIndex = 36; break;
                case '?':  charIndex = 38; break;
                case '\'': charIndex = 40; break;
                case ',':  charIndex = 41; break;
                case '.':  charIndex = 42; break;
                case ':':  charIndex = 43; break;
                case '-':  charIndex = 44; break;
                case '(':  charIndex = 45; break;
                case ')':  charIndex = 46; break;
                case 193:  charIndex = 47; break; // Á
                case 192:  charIndex = 48; break; // À
                case 194:  charIndex = 49; break; // Â
                case 195:  charIndex = 50; break; // Ã
                case 196:  charIndex = 51; break; // Ä
                case 201:  charIndex = 52; break; // É
                case 200:  charIndex = 53; break; // È
                case 202:  charIndex = 54; break; // Ê
                case 205:  charIndex = 55; break; // Í
                case 204:  charIndex = 56; break; // Ì
                case 211:  charIndex = 57; break; // Ó
                case 210:  charIndex = 58; break; // Ò
                case 212:  charIndex = 59; break; // Ô
                case 213:  charIndex = 60; break; // Õ
                case 214:  charIndex = 61; break; // Ö
                case 218:  charIndex = 62; break; // Ú
                case 217:  charIndex = 63; break; // Ù
                case 220:  charIndex = 64; break; // Ü
                case 231:  charIndex = 65; break; // ç
                case 209:  charIndex = 66; break; // Ñ
                case 169:  charIndex = 69; break; // ©
                case 161:  charIndex = 37; break; // ¡
                case 191:  charIndex = 39; break; // ¿
                case '/':  charIndex = 67; break;
                case 'a':  charIndex = 68; break;
                case 'b':  charIndex = 69; break;
                case 'c':  charIndex = 70; break;
                case 'd':  charIndex = 71; break;
                case 'e':  charIndex = 72; break;
                case 'f':  charIndex = 73; break;
                case 'g':  charIndex = 74; break;
                case 'h':  charIndex = 75; break;
                case 'i':  charIndex = 76; break;
                case 'j':  charIndex = 77; break;
                // Space maps to column 500 of the strip, beyond every glyph listed here, yet it
                // still fills a slot and counts in usedCharacter.
                case ' ':  charIndex = 100; break;
            }

            switch (font) {
                case 0:
                case 1:
                case 3:
                case 4:
                    // With no strip image loaded nothing is drawn, though the loop still runs over
                    // the text.
                    if (GameAssets.fontSmall != null) {
                        int lineStart = 0;

                        if (multiLine) {
                            int nextNewline = text.indexOf("\n");
                            if (nextNewline == -1) {
                                // single-line text: center by width
                                lineStart = (text.length() * 4 / 2) + usedCharacter;
                            } else {
                                // multi-line: compute from start of current line to its end,
                                // the end of the text on the last line
                                int lineEnd = text.indexOf("\n", currLineIndex);
                                if (lineEnd == -1) lineEnd = text.length();
                                // Half of (line length - 1) times 4, plus glyphs already drawn: on
                                // the second line of 'AB\nCDE' (currLineIndex 3, lineEnd 6) this
                                // is (5-3)*4/2 = 4.
                                offset = ((lineEnd - 1) - currLineIndex) * 4 / 2 + usedCharacter;
                                // Adding currLineIndex*5 cancels the 5*i of the characters before
                                // this line, so positions restart at the line's first character.
                                lineStart = offset + currLineIndex * 5;
                            }
                        } else {
                            // Left-aligned, only the 1px-per-glyph pullback applies: 'AB' puts A
                            // at x and B at x+4.
                            lineStart = usedCharacter;
                        }
                        // The draw position below subtracts offset, so it must equal lineStart
                        // before the glyph-69 shift.
                        offset = lineStart;

                        if (currentChar == '\r') {
                            // skip carriage return
                        } else if (currentChar == '\n') {
                            // Each new line sits 10px lower, the glyph height.
                            y += 10;
                            offset = (i + 1) * 4;
                            // currLineIndex marks the start of the current line, so the next '\n'
                            // from it is this one; usedCharacter resets so the next line starts
                            // fresh.
                            currLineIndex = text.indexOf("\n", currLineIndex) + 1;
                            usedCharacter = 0;
                        } else {
                            // compute clipped draw rect for the 5x10 glyph cell
                            int clippedY = 0;
                            // Left edge is the greater of the cell's left and the clip's left.
                            glyphClipX = (clipX <= x + 5 * i - lineStart) ? (x + 5 * i - lineStart) : clipX;
                            if (clipY <= y) {
                                glyphClipY = y;
                            } else {
                                // Rows of the cell above the clip, taken off the height below.
                                clippedY = clipY - y;
                                glyphClipY = clipY;
                            }
                            int clipRight = clipX + clipW;
                            int glyphRight = x + 5 * i - lineStart + 5;
                            // Right edge is the smaller of the clip's right and the cell's right.
                            glyphClipW = ((clipRight >= glyphRight) ? glyphRight : clipRight) - glyphClipX;
                            int clipBottom = clipY + clipH;
                            // If the cell bottom is inside the clip, keep the rows not cut at the
                            // top; otherwise stop at the clip bottom. With a clip of 0..160 and y
                            // 155 this gives 5 rows.
                            glyphClipH = (clipBottom >= glyphClipY + 10) ? (10 - clippedY) : (clipBottom - glyphClipY);

                            // Cells left with no visible rows are neither drawn nor counted in
                            // usedCharacter.
                            if (glyphClipH > 0) {
                                if (charIndex == 69) { // glyph 69 (© and 'b') is offset by 2px
                                    offset += 2;
                                }
                                graphics.setClip(glyphClipX, glyphClipY, glyphClipW, glyphClipH);
                                if (shadow == 0) {
                                    // Placing the strip at the cell's left minus charIndex*5 lines
                                    // glyph charIndex up with the clipped cell.
                                    graphics.drawImage(GameAssets.fontSmall,
                                        (x - offset - charIndex * 5) + i * 5,
                                        y, 0);
                                }
                                if (shadow == 1) {
                                    // Raising the strip by 10px brings its second row of glyphs
                                    // into the cell.
                                    graphics.drawImage(GameAssets.fontSmall,
                                        (x - offset - charIndex * 5) + i * 5,
                                        y - 10, 0);
                                }
                                usedCharacter++;
                            }
                        }
                    }
                    break;
            }
        }

        // The per-glyph setClip calls replaced the caller's clip, so it is restored here.
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Draws five zero-padded digits in 4x5 cells from a strip whose digits are 4px apart, so 1234
     * shows 0,1,2,3,4. The image loads on first use, and nothing is drawn if loading fails.
     */
    public static void drawNumber(int x, int y, int number, Graphics graphics) {
        if (GameAssets.fontArgent == null) {
            try {
                GameAssets.fontArgent = Image.createImage("/image/font_argent.png");
            } catch (Exception e) {
                return;
            }
        }
        // The first digit is number/10000 with no mod, so only 0..99999 fit the five cells.
        int digit = number / 10000;
        graphics.setClip(x, y, 4, 5);
        graphics.drawImage(GameAssets.fontArgent, x - digit * 4, y, 0);
        // number - (number/10000)*10000 is number mod 10000, divided here by 1000 for the
        // thousands digit; the steps below repeat this with 1000, 100 and 10.
        digit = (number - (number / 10000) * 10000) / 1000;
        graphics.setClip(4 + x, y, 4, 5);
        graphics.drawImage(GameAssets.fontArgent, (4 + x) - digit * 4, y, 0);
        digit = (number - (number / 1000) * 1000) / 100;
        graphics.setClip(8 + x, y, 4, 5);
        graphics.drawImage(GameAssets.fontArgent, (8 + x) - digit * 4, y, 0);
        digit = (number - (number / 100) * 100) / 10;
        graphics.setClip(12 + x, y, 4, 5);
        graphics.drawImage(GameAssets.fontArgent, (12 + x) - digit * 4, y, 0);
        digit = number - (number / 10) * 10;
        graphics.setClip(16 + x, y, 4, 5);
        graphics.drawImage(GameAssets.fontArgent, (16 + x) - digit * 4, y, 0);
    }

    /**
     * Three 8x10 cells at x 50, 60 and 70 show glyph leftScore+1, glyph 0 and glyph
     * rightScore+1; centred only moves the row from y 5 to y 60.
     */
    public static void drawScore(int leftScore, int rightScore,
                                  Graphics graphics, boolean centred) {
        if (centred) {
            graphics.setClip(60, 60, 8, 10);
            graphics.drawImage(GameAssets.scoreImage, 60, 60, 0);
            graphics.setClip(50, 60, 8, 10);
            // 42 - leftScore*8 equals 50 - 8*(leftScore+1); leftScore 2 puts the image at 26, so
            // strip columns 24..31 fall in the clip.
            graphics.drawImage(GameAssets.scoreImage, 42 - leftScore * 8, 60, 0);
            graphics.setClip(70, 60, 8, 10);
            graphics.drawImage(GameAssets.scoreImage,
                70 - 8 * (rightScore + 1), 60, 0);
        } else {
            graphics.setClip(60, 5, 8, 10);
            graphics.drawImage(GameAssets.scoreImage, 60, 5, 0);
            graphics.setClip(50, 5, 8, 10);
            graphics.drawImage(GameAssets.scoreImage, 42 - leftScore * 8, 5, 0);
            graphics.setClip(70, 5, 8, 10);
            // Same as the centred 70 - 8*(rightScore+1): rightScore 0 puts the image at 62,
            // showing columns 8..15.
            graphics.drawImage(GameAssets.scoreImage,
                (68 - 8 * (rightScore + 1)) + 2, 5, 0);
        }
        // Resets to the full 128x160 screen, not to any earlier clip.
        resetClip(graphics);
    }

    /**
     * Fonts other than 0 and 1 give -1; font 0's 4px matches drawText's advance.
     */
    public static int textWidth(String text, byte font) {
        if (font == 0) return text.length() * 4;  // font 0 = 4px per char
        if (font == 1) return text.length() * 7;  // font 1 = 7px per char
        return -1;
    }

    public static void drawTextAligned(String text, byte align, Graphics graphics) {
        if (GameAssets.spareImageF == null) {
            // Right alignment with font 0 ends the text 2px inside the 128px edge, and left
            // alignment starts at x 1. 'OK' is 8px wide, so alignedX = 128-10 = 118.
            alignedX = (align != 0) ? (128 - (textWidth(text, (byte) 0) + 2)) : 1;
            drawText(alignedX, 151, text, graphics, false, (byte) 0, 0);
            return;
        }
        // Once spareImageF is loaded, font 1 is measured at 7px per char and drawn at y 145, which
        // drawText moves down to 148.
        alignedX = (align != 0) ? (128 - textWidth(text, (byte) 1)) : 1;
        drawText(alignedX, 145, text, graphics, false, (byte) 1, 0);
    }

    /**
     * Copies the w x h region at srcX,srcY of image to destX,destY, with the clip cut to the
     * 128x160 screen; destX -5 with w 20 gives a clip from x 0 to 15.
     */
    public static final void drawImageClipped(Graphics graphics, Image image,
                                               int srcX, int srcY, int w, int h,
                                               int destX, int destY) {
        graphics.setClip(Math.max(destX, 0), Math.max(destY, 0),
            Math.min(128, destX + w) - Math.max(destX, 0),
            Math.min(160, destY + h) - Math.max(destY, 0));
        // Shifting by srcX and srcY brings the source rectangle to destX, destY.
        graphics.drawImage(image, destX - srcX, destY - srcY, Graphics.TOP | Graphics.LEFT);
        // Leaves the clip at full screen rather than restoring the caller's.
        graphics.setClip(0, 0, 128, 160);
    }

    public static void resetClip(Graphics graphics) {
        graphics.setClip(0, 0, 128, 160);
    }

    /**
     * A negative nextInt leaves a negative remainder, so abs folds it into 0..range-1; range 0
     * throws ArithmeticException.
     */
    public static int randomInt(int range) {
        return Math.abs(random.nextInt() % range);
    }

    /**
     * Counts '\n' characters only, so 'A\nB' gives 1 and text without breaks gives 0.
     */
    public static int countLines(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    static {
        // Seeds random from the clock when the class loads, before randomInt can use it.
        BitmapFont.random = new Random(System.currentTimeMillis());
    }
}
