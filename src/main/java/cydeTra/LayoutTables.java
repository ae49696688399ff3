/*
 * Holds fixed layout numbers as public static integer arrays; no code here reads them. The final
 * modifier fixes only each array reference, so elements stay writable, and columnStarts is not
 * final at all.
 */
package cydeTra;

public final class LayoutTables
{
	static
	{
		// built but never used
		int[][] unusedRows = { new int[0], {511, 15, 3, 0} };
	}

	/**
	 * Forty rows of five values; the fifth is always 0 to 3, and only the last three rows have
	 * zero as their third and fourth values.
	 */
	public static final int[][] frameRects =
	{
		{0, 0, 55, 25, 0},
		{0, 26, 53, 25, 0},
		{0, 51, 53, 25, 0},
		{0, 77, 57, 27, 0},
		{0, 104, 52, 25, 0},
		{0, 0, 63, 35, 1},
		{0, 35, 66, 25, 1},
		{0, 60, 78, 24, 1},
		{0, 84, 69, 20, 1},
		{0, 104, 78, 44, 1},
		{57, 0, 65, 39, 0},
		{57, 39, 68, 23, 0},
		{57, 62, 66, 27, 0},
		{57, 89, 68, 38, 0},
		{57, 127, 69, 48, 0},
		{78, 0, 66, 40, 1},
		{78, 40, 66, 24, 1},
		{78, 64, 70, 43, 1},
		{78, 107, 69, 38, 1},
		{78, 146, 67, 22, 1},
		{0, 0, 48, 26, 2},
		{0, 27, 71, 17, 2},
		{0, 44, 65, 54, 2},
		{0, 99, 65, 42, 2},
		{0, 142, 62, 24, 2},
		{0, 0, 63, 29, 3},
		{0, 29, 80, 17, 3},
		{0, 46, 42, 33, 3},
		{0, 80, 28, 80, 3},
		{29, 80, 36, 78, 3},
		{71, 0, 61, 39, 2},
		{65, 44, 49, 52, 2},
		{114, 44, 31, 53, 2},
		{65, 98, 35, 51, 2},
		{100, 97, 39, 57, 2},
		{63, 0, 48, 29, 3},
		{54, 43, 52, 39, 3},
		{73, 84, 0, 0, 3},
		{73, 280, 0, 0, 3},
		{73, 315, 0, 0, 3}
	};

	public static final int[][] anchorPoints =
	{
		{42, 59},
		{84, 35}
	};

	public static final int[][] offsetPairs =
	{
		{22, 47},
		{-6, -25},
		{18, 18}
	};

	public static final int[][] positions =
	{
		{0, 154},
		{240, 30},
		{472, 45},
		{-30, 305},
		{260, 255}
	};

	public static final int[] sizes =
	{
		20, 80, 20, 120, 12, 20, 80, 110
	};

	public static int[] columnStarts = { 0, 11, 27, 46, 68, 93 };
	public static final int[] pivotOffsets = { 8, 53 };
	public static final int[] limits = { 169, 169 };
	public static final int[][][] frameBoxes =
	{
		{{6, 11}, {1, 170}},
		{{0, 53}, {0, 169}}
	};
	/**
	 * Thirteen rows of four; the fourth value is -1 in the first row and 0 in every other row.
	 */
	public static final int[][] spriteRects =
	{
		{120, 320, 44, -1},
		{95, 38, 7, 0},
		{175, 126, 12, 0},
		{168, 148, 12, 0},
		{166, 145, 12, 0},
		{160, 111, 12, 0},
		{148, 320, 23, 0},
		{111, 320, 16, 0},
		{222, 139, 12, 0},
		{77, 112, 14, 0},
		{98, 105, 14, 0},
		{95, 116, 16, 0},
		{48, 75, 15, 0}
	};

	/**
	 * Nine pairs on a step of 30: five along the first value with the second at 0, then four with
	 * the second at 30.
	 */
	public static final int[][] gridOffsets =
	{
		{0, 0},
		{30, 0},
		{60, 0},
		{90, 0},
		{120, 0},
		{0, 30},
		{30, 30},
		{60, 30},
		{90, 30}
	};
}
