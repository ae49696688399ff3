/*
 * Holds fixed integer tables as public static arrays with no code of its own. Callers index the
 * arrays directly, so their shapes and order are part of what callers rely on. levelStarts alone
 * is not final, so that array reference can be replaced.
 */
package unnamed;

public final class LevelData {

    /**
     * Nine x,y pairs: five at y 0 with x stepping by 13, then four at y 12 with the same steps.
     */
    public static final int tileOffsets[][] = {
            {0, 0},
            {13, 0},
            {26, 0},
            {39, 0},
            {52, 0},
            {0, 12},
            {13, 12},
            {26, 12},
            {39, 12},
    };

    /**
     * Rising values from 0 to 61, with gaps of 10, 11, 12, 13 and 15.
     */
    public static int levelStarts[] = {0, 10, 21, 33, 46, 61};

    public static final int pairTable[][][] = {
            {{4, -1}, {0, 58}},
            {{1, 21}, {0, 68}},
    };

    /**
     * Rows repeat, so several indices share values; {39, 77, 13, 14, 0} appears at five indices.
     */
    public static final int frameRects[][] = {
            {0, 0, 25, 11, 0},
            {0, 0, 25, 11, 0},
            {0, 0, 25, 11, 0},
            {5, 78, 20, 10, 0},
            {5, 78, 20, 10, 0},
            {0, 0, 25, 11, 0},
            {5, 78, 20, 10, 0},
            {0, 11, 25, 8, 0},
            {0, 19, 25, 8, 0},
            {27, 25, 25, 18, 0},
            {0, 87, 26, 13, 0},
            {0, 19, 25, 8, 0},
            {28, 0, 24, 9, 0},
            {28, 0, 24, 9, 0},
            {28, 8, 24, 17, 0},
            {28, 8, 24, 17, 0},
            {28, 0, 24, 9, 0},
            {28, 0, 24, 9, 0},
            {28, 8, 24, 17, 0},
            {28, 8, 24, 17, 0},
            {39, 77, 13, 14, 0},
            {0, 44, 27, 8, 0},
            {27, 43, 23, 16, 0},
            {0, 27, 24, 17, 0},
            {27, 91, 25, 10, 0},
            {27, 91, 25, 10, 0},
            {0, 44, 27, 8, 0},
            {39, 77, 13, 14, 0},
            {0, 53, 12, 24, 0},
            {28, 59, 11, 28, 0},
            {12, 52, 15, 21, 0},
            {12, 52, 15, 21, 0},
            {40, 59, 12, 18, 0},
            {40, 59, 12, 18, 0},
            {39, 77, 13, 14, 0},
            {39, 77, 13, 14, 0},
            {39, 77, 13, 14, 0},
            {38, 60, 5, 18, 0},
            {43, 60, 3, 45, 0},
            {50, 315, 0},
    };

    public static final int dimensions[][] = {
            {32, 50},
            {64, 25},
    };

    public static final int walkTargets[] = {
            10, 80, 10, 110, 12, 10, 80, 100
    };
}
