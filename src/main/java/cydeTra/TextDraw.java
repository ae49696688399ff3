/*
 * Draws text, five-digit numbers and status cells by copying fixed-size cells out of strip images
 * held in Assets. Every draw sets the Graphics clip to one destination cell, then draws the whole
 * image shifted left so only the wanted cell shows through. drawText keeps its per-character and
 * per-line state in static fields and puts back the caller's clip when it ends. The other methods
 * are helpers: pixel widths, a bottom-row label, a bounded random number and newline counting.
 */
package cydeTra;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextDraw
{
	/**
	 * The caller's clip, read when drawText starts and restored when it ends; each glyph cell is
	 * clamped against it.
	 */
	public static int clipY;
	public static int clipX;
	public static int clipHeight;
	public static int clipWidth;

	/**
	 * Left edge chosen by drawTextAligned before it calls drawText.
	 */
	public static int textX;
	/**
	 * Clip rectangle of the current glyph cell after clamping to the caller's clip.
	 */
	public static int drawY;
	public static int drawX;
	public static int drawWidth;
	public static int drawHeight;
	/**
	 * Pixels subtracted from x + cellWidth * i to place character i; for fonts 1, 3 and 4 it
	 * includes lineCharCount, which makes each advance one pixel narrower than the cell.
	 */
	public static int lineOffset = 0;
	/**
	 * Index just after the last '\n' seen, or 0; used to measure the current line for centering.
	 */
	public static int lineStart = 0;
	/**
	 * Characters drawn on the current line; reset at each '\n' and never advanced by font 0.
	 */
	public static int lineCharCount = 0;

	/**
	 * Seeded from the clock when the class loads, so nextRandom results differ between runs.
	 */
	public static Random random = new Random(System.currentTimeMillis());

	public static char currentChar;
	/**
	 * Column of the current character in the font strip. Only mapped characters set it, so any
	 * other character, including '\n' and '\r', reuses the index left by the previous character or
	 * call.
	 */
	public static int glyphIndex;
	/**
	 * Cleared only by font 1, once a line starts at or below the clip's bottom; this ends the
	 * character loop.
	 */
	public static boolean keepDrawing = true;

	/**
	 * Places character i at x - lineOffset + cellWidth * i, clips to that cell and draws the font
	 * image shifted left by cellWidth * glyphIndex. fontToUse 0, 1, 3 and 4 have cases; any other
	 * value draws nothing.
	 */
	public final static void drawText(int x, int y, String text,
			Graphics g, boolean centered, byte fontToUse, int dyDir)
	{
		// The fields keep values from the previous call, so per-line state must start from zero
		// here.
		lineOffset = 0;
		lineStart = 0;
		lineCharCount = 0;
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		keepDrawing = true;

		for (int i = 0; i < text.length() && keepDrawing; i++)
		{
			currentChar = text.charAt(i);

			// For A to Z characters
			if ((currentChar < '[') && (currentChar > '@'))
			{
				// 'A' (65) to 'Z' give columns 0 to 25.
				glyphIndex = currentChar - 65;
			}

			// For 0 to 9 digits
			else if ((currentChar < ':') && (currentChar > '/'))
			{
				// '0' (48) to '9' give columns 26 to 35, right after the letters.
				glyphIndex = currentChar - 22;
			}

			// For miscellaneous characters
			else
			{
				switch (currentChar)
				{
					case ' ':
						// In font 3, column 100 falls in the second row at column 55.
						glyphIndex = 100;
						break;
					case '!':
						glyphIndex = 36;
						break;
					case '\'':
						glyphIndex = 40;
						break;
					case '(':
						glyphIndex = 45;
						break;
					case ')':
						glyphIndex = 46;
						break;
					case '¡':
						glyphIndex = 37;
						break;
					case '¿':
						glyphIndex = 39;
						break;
					case 'ç':
						glyphIndex = 65;
						break;
					case 'Ñ':
						glyphIndex = 66;
						break;
					case '/':
						glyphIndex = 67;
						break;
					case '?':
						glyphIndex = 38;
						break;
					case '©':
						glyphIndex = 69;
						break;
					case ',':
						glyphIndex = 41;
						break;
					case '.':
						glyphIndex = 42;
						break;
					case ':':
						glyphIndex = 43;
						break;
					case '-':
						glyphIndex = 44;
						break;
					case 'a':
						glyphIndex = 70;
						break;
					case 'b':
						glyphIndex = 71;
						break;
					case 'c':
						glyphIndex = 72;
						break;
					case 'd':
						glyphIndex = 73;
						break;
					case 'e':
						glyphIndex = 74;
						break;
					case 'f':
						glyphIndex = 75;
						break;
					case 'g':
						glyphIndex = 76;
						break;
					case 'h':
						glyphIndex = 77;
						break;
					case 'i':
						glyphIndex = 78;
						break;
					case 'j':
						glyphIndex = 79;
						break;
					case 'À':
						glyphIndex = 48;
						break;
					case 'Á':
						glyphIndex = 47;
						break;
					case 'Â':
						glyphIndex = 49;
						break;
					case 'Ã':
						glyphIndex = 50;
						break;
					case 'Ä':
						glyphIndex = 51;
						break;
					case 'È':
						glyphIndex = 53;
						break;
					case 'É':
						glyphIndex = 52;
						break;
					case 'Ê':
						glyphIndex = 54;
						break;
					case 'Ì':
						glyphIndex = 56;
						break;
					case 'Í':
						glyphIndex = 55;
						break;
					case 'Ò':
						glyphIndex = 58;
						break;
					case 'Ó':
						glyphIndex = 57;
						break;
					case 'Ô':
						glyphIndex = 59;
						break;
					case 'Õ':
						glyphIndex = 60;
						break;
					case 'Ö':
						glyphIndex = 61;
						break;
					case 'Ù':
						glyphIndex = 63;
						break;
					case 'Ú':
						glyphIndex = 62;
						break;
					case 'Ü':
						glyphIndex = 64;
						break;
				} // end switch
			} // end if

			switch (fontToUse)
			{
				case 0: // 7x15 glyphs, single line
					if (centered)
					{
						// For "ABC" at x 120 the offset is 21 / 2 = 10, so the cells start at 110,
						// 117 and 124.
						lineOffset = text.length() * 7 / 2;
					}

					// A cell starting left of the clip moves to clipX, and its width is then cut
					// only at the clip's right edge.
					if (clipX <= x + i * 7 - lineOffset)
					{
						drawX = x + i * 7 - lineOffset;
					}
					else
					{
						drawX = clipX;
					}

					drawY = y;

					if (clipWidth + clipX >= drawX + 7)
					{
						drawWidth = 7;
					}
					else
					{
						drawWidth = ((clipWidth + clipX) - drawX);
					}

					if (clipHeight + clipY >= drawY + 15)
					{
						drawHeight = 15;
					}
					else
					{
						drawHeight = ((clipHeight + clipY) - (drawY));
					}

					g.setClip(drawX, drawY, drawWidth, drawHeight);
					// dyDir 0 shows the top 15-pixel row of the image; dyDir 1 draws it 15 pixels
					// higher so the second row shows. Other values draw nothing.
					if (dyDir == 0)
						g.drawImage(Assets.font0Image, (x - lineOffset) - 7 * glyphIndex
								+ 7 * i, y, 0);
					if (dyDir == 1)
						g.drawImage(Assets.font0Image, (x - lineOffset) - 7 * glyphIndex
								+ 7 * i, y - 15, 0);
					break;

				case 1: // 9x17 glyphs, multi-line
					if (centered)
					{
						if (text.indexOf("\n") == -1)
						{
							// With no '\n', lineCharCount equals i, so character i lands at x + 8i
							// - length * 4.
							lineOffset = ((text.length()) * 8) / 2 + lineCharCount;
						}
						else
						{
							int lineEnd = text.indexOf("\n", lineStart);
							if (lineEnd == -1)
								lineEnd = text.length();
							lineOffset = (lineEnd - (lineStart)) * 8 / 2
									+ lineCharCount;
							// The advance is 8 px although cells are 9 wide. lineCharCount takes
							// back one pixel per character, and lineStart * 9 removes the
							// characters of earlier lines. Character k of a centered line lands at
							// x + 8k - length * 4, where length is measured up to the next '\n', or
							// to the end of the text on the last line.
							lineOffset += (lineStart) * 9;
						}
					}
					else
					{
						lineOffset = lineCharCount;
					}

					// The newline draws nothing; it moves y down one 17-pixel line, points
					// lineStart past itself and restarts the count.
					if (currentChar == '\n')
					{
						y += 17;
						lineOffset = (i + 1) * 8;
						lineStart = (text.indexOf("\n", lineStart)) + 1;
						lineCharCount = 0;
						continue;
					}
					else if (currentChar == '\r')
					{
						// A '\r' draws nothing and is not counted, but i still advances, so it
						// leaves a 9-pixel gap.
						continue;
					}

					if (clipX <= x + i * 9 - lineOffset)
					{
						drawX = x + i * 9 - lineOffset;
					}
					else
					{
						drawX = clipX;
					}

					if (clipY <= y)
					{
						drawY = y;
					}
					else
					{
						drawY = clipY;
					}

					if (clipWidth + clipX >= drawX + 9)
					{
						drawWidth = 9;
					}
					else
					{
						drawWidth = ((clipWidth + clipX) - drawX);
					}

					if (clipHeight + clipY >= drawY + 17)
					{
						drawHeight = 17;
					}
					else
					{
						drawHeight = ((clipHeight + clipY) - (drawY));
					}

					// Lines only move down, so once a cell starts at or below the clip's bottom no
					// later character can show.
					if (clipHeight + clipY <= drawY)
					{
						keepDrawing = false;
					}

					// Lines more than 17 pixels above clipY draw nothing but are still counted.
					if (keepDrawing && clipY - 17 <= y)
					{
						g.setClip(drawX, drawY, drawWidth, drawHeight);
						// Here dyDir 1 selects the top row, and any other value selects the second
						// row, drawn 17 pixels higher.
						if (dyDir == 1)
						{
							g.drawImage(Assets.font1Image, (x - lineOffset) - 9 * glyphIndex
									+ 9 * i, y, 0);
						}
						else
						{
							g.drawImage(Assets.font1Image, (x - lineOffset) - 9 * glyphIndex
									+ 9 * i, y - 17, 0);
						}
					}

					lineCharCount++;
					break;

				case 3: // 11x23 glyphs, stored in two rows of the image
					if (centered)
					{
						// Font 3 has no line breaks and advances 10 pixels: character i lands at x
						// + 10i - length * 5 when centered, or at x + 10i otherwise.
						lineOffset = (text.length() * 10) / 2 + lineCharCount;
					}
					else
					{
						lineOffset = lineCharCount;
					}

					if (clipX <= x + i * 11 - lineOffset)
					{
						drawX = x + i * 11 - lineOffset;
					}
					else
					{
						drawX = clipX;
					}

					drawY = y;

					if (clipWidth + clipX >= drawX + 11)
					{
						drawWidth = 11;
					}
					else
					{
						drawWidth = ((clipWidth + clipX) - drawX);
					}

					if (clipHeight + clipY >= drawY + 23)
					{
						drawHeight = 23;
					}
					else
					{
						drawHeight = ((clipHeight + clipY) - (drawY));
					}

					g.setClip(drawX, drawY, drawWidth, drawHeight);
					// Each 495-pixel row holds 45 glyphs. Higher columns come from the second row,
					// drawn 23 pixels up and 495 right, so ')' (46) uses second-row column 1.
					if (11 * glyphIndex < 495)
					{
						g.drawImage(Assets.font3Image, (x - lineOffset) - 11
								* glyphIndex + 11 * i, y, 0);
					}
					else
					{
						g.drawImage(Assets.font3Image, (x - lineOffset) - 11
								* glyphIndex + 11 * i + 495, y - 23, 0);
					}
					lineCharCount++;
					break;

				case 4: // 7x15 glyphs, multi-line
					if (centered)
					{
						if (text.indexOf("\n") == -1)
						{
							lineOffset = text.length() * 6 / 2 + lineCharCount;
						}
						else
						{
							int lineEnd = text.indexOf("\n", lineStart);
							if (lineEnd == -1)
								lineEnd = text.length();
							// With a 6-pixel advance, character k of a centered line lands at x +
							// 6k - (length - 1) * 3 when the text has a '\n', and at x + 6k -
							// length * 3 when it has none.
							lineOffset = (lineEnd
									- 1 - lineStart)
									* 6 / 2 + lineCharCount;
							lineOffset += (lineStart) * 7;
						}
					}
					else
					{
						lineOffset = lineCharCount;
					}

					if (currentChar == '\n')
					{
						// Lines are 15 apart; this font never stops early or skips lines outside
						// the clip.
						y += 15;
						lineOffset = (i + 1) * 6;
						lineStart = (text.indexOf("\n", lineStart)) + 1;
						lineCharCount = 0;
						continue;
					}
					else if (currentChar == '\r')
					{
						continue;
					}

					if (clipX <= x + i * 7 - lineOffset)
					{
						drawX = x + i * 7 - lineOffset;
					}
					else
					{
						drawX = clipX;
					}

					if (clipY <= y)
					{
						drawY = y;
					}
					else
					{
						drawY = clipY;
					}

					if (clipWidth + clipX >= drawX + 7)
					{
						drawWidth = 7;
					}
					else
					{
						drawWidth = ((clipWidth + clipX) - drawX);
					}

					if (clipHeight + clipY >= drawY + 15)
					{
						drawHeight = 15;
					}
					else
					{
						drawHeight = ((clipHeight + clipY) - (drawY));
					}

					g.setClip(drawX, drawY, drawWidth, drawHeight);

					if (dyDir == 0)
					{
						g.drawImage(Assets.font4Image, (x - lineOffset) - 7 * glyphIndex
								+ 7 * i, y, 0);
					}
					if (dyDir == 1)
					{
						g.drawImage(Assets.font4Image, (x - lineOffset) - 7 * glyphIndex
								+ 7 * i, y - 15, 0);
					}
					lineCharCount++;
					break;
			} // end switch
		} // end for loop

		// Each glyph replaced the clip, so the one captured at the start is put back.
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	// Draw exactly 5 digits (including leading zeros)
	
	//***************************************************
	public final static void drawNumber(int receivedX, int receivedY,
			int number, Graphics g)
	{
		int pow = 1;
		
		for (int i=0; i<5; i++)
		{
			// Digits go right to left: i 0 is the units digit at receivedX + 36, and i 4 is the
			// ten-thousands digit at receivedX. Higher digits are dropped, so 123456 shows 23456.
			int skip = 9*(4-i);
			// number mod pow * 10, divided by pow, gives the digit at this place; for 1234 and pow
			// 10 that is 34 / 10 = 3.
			int index= (number-(number/(pow*10))*(pow*10))/pow;
			int offset = 9*index;
			g.setClip(receivedX+skip, receivedY, 9, 10);
			// Digit d sits 9d pixels into the 9x10 digit image. The clip stays on the leftmost
			// cell afterwards.
			g.drawImage(Assets.digitsImage, receivedX+skip-offset, receivedY, 0);
			pow = pow*10;
		}
	}
	//***************************************************

	public final static void drawStatusBar(int day, int month, Graphics g, boolean condition)
	{
		// Both branches draw three 13x16 cells, at y 10 when condition is false or y 140 when
		// true: image cell 0 at x 114, cell day + 1 at x 99 and cell month + 1 at x 128. For day 3
		// the image goes at 47, so x 99 shows image pixels 52 to 64, which is cell 4.
		if (!condition)
		{
			g.setClip(114, 10, 13, 16);
			g.drawImage(Assets.statusImage, 114, 10, 0);

			g.setClip(99, 10, 13, 16);
			g.drawImage(Assets.statusImage, 86-13*day, 10, 0);

			g.setClip(128, 10, 13, 16);
			g.drawImage(Assets.statusImage, 126-13*(month+1)+2, 10, 0);
		}
		else
		{
			g.setClip(114, 140, 13, 16);
			g.drawImage(Assets.statusImage, 114, 140, 0);

			g.setClip(99, 140, 13, 16);
			g.drawImage(Assets.statusImage, 86-13*day, 140, 0);

			g.setClip(128, 140, 13, 16);
			g.drawImage(Assets.statusImage, 128-13*(month+1), 140, 0);
		}
		resetClip(g);
	}

	public final static int textWidth(String str, byte fontToUse)
	{
		// Matches drawText's advance; font 1's last cell is 9 wide, so its drawn span is one pixel
		// wider. Other fonts return -1.
		if (fontToUse == 0)
		{
			return str.length() * 7;
		}
		else if (fontToUse == 1)
		{
			return str.length() * 8;
		}
		return -1;
	}

	public final static void drawTextAligned(String str, byte alignment,
			Graphics g)
	{
		// Any alignment other than 0 right-aligns; for "OK" (width 16) x is 222 and the last cell
		// covers x 230 to 238.
		if (alignment == 0)
		{
			textX = 1;
		}
		else
		{
			textX = 240 - (textWidth(str, (byte) 1) + 2);
		}
		drawText(textX, 306, str, g, false, (byte) 1, 1);
	}

	public final static void resetClip(Graphics g)
	{
		// Full 240x320 screen; drawImageClipped resets to 240x308 instead.
		g.setClip(0, 0, 240, 320);
	}

	public final static int nextRandom(int range)
	{
		// The remainder lies strictly between -range and range, so the result is 0 to |range| - 1
		// with no overflow; range 0 throws ArithmeticException.
		return Math.abs (random.nextInt() % range);
	}

	public static final int countLines(String str)
	{
		// Counts '\n' characters, so "A\nB" returns 1 and text without breaks returns 0.
		int count = 0;
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) == '\n')
				count++;
		}
		return count;
	}

	public static final void drawImageClipped(Graphics g, Image i,
																						int clipRectX, int clipRectY,
																						int clipRectWidth,
																						int clipRectHeight,
																						int drawPointX,
																						int drawPointY)
	{
		// The destination rectangle is cut to x 0 to 240 and y 0 to 308; for drawPointX -10 and
		// width 30 the clip becomes x 0, width 20.
		g.setClip(Math.max(drawPointX, 0), Math.max(drawPointY, 0),
							Math.min(240, drawPointX + clipRectWidth) - Math.max(drawPointX, 0),
							Math.min(308, drawPointY + clipRectHeight) - Math.max(drawPointY, 0));
		// Offsetting by the source corner puts image pixel (clipRectX, clipRectY) on the draw
		// point.
		g.drawImage(i, drawPointX - clipRectX, drawPointY - clipRectY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 308);
	}
}
