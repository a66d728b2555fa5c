/*
 * Number helpers: parsing that returns -1 instead of throwing, and a pick of distinct random
 * indices.
 */
package net.sytador.common.utils;

import java.util.Random;

public class QMathUtils {
    private QMathUtils() {
    }

    /**
     * @param intStr
     * @return return -1 : parseint error
     */
    public static int parseInt(String intStr) {
        // A parsed "-1" gives the same result as an error. Null throws NumberFormatException,
        // which is caught as well.
        int result = -1;

        try {
            result = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return -1 on a parse error, like parseInt
     */
    public static long parseLong(String longStr) {
        long result = -1;

        try {
            result = Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return -1 on a parse error (also for null), like parseInt
     */
    public static double parseDouble(String doubleStr) {
        double result = -1;

        try {
            result = Double.parseDouble(doubleStr);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * return random value of number of limitValue
     *
     * @param limitValue
     * @param number
     * @return
     */
    public static int[] getRandomIndex(int limitValue, int number) {
        int[] ranNum = new int[limitValue];
        Random rnd = new Random();

        for (int i = 0; i < limitValue; i++) {
            ranNum[i] = i;
        }

        // Caps the result at limitValue indices; limitValue 0 gives an empty array.
        if (limitValue < number) {
            number = limitValue;
        }

        // The loop only swaps, so the results stay distinct. For limitValue 5 and number 3, i = 1
        // swaps slot 2 with a random slot from 0 to 3, and i = 2 swaps slot 1 with one from 0 to
        // 2. Slots 0 to 2 are then returned.
        for (int i = 1; i < number; i++) {
            int r = rnd.nextInt(limitValue - i);
            int temp = ranNum[r];
            ranNum[r] = ranNum[number - i];
            ranNum[number - i] = temp;
        }

        int[] returnIndex = new int[number];
        for (int i = 0; i < number; i++) {
            returnIndex[i] = ranNum[i];
        }

        return returnIndex;
    }

}
