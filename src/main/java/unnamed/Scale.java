/*
 * Maps a value linearly from one integer range onto another, clamping both the input and the
 * result and rounding to the nearest integer.
 */
package unnamed;

public class Scale {
    //===========================================================================
    public static int mapRange(int value, int fromMin, int fromMax, int toMin, int toMax) {
        if (value < fromMin) {
            value = fromMin;
        } else if (value > fromMax) {
            value = fromMax;
        }

        float ratio = (value - fromMin) / (float) (fromMax - fromMin);
        float scaled = ratio * (toMax - toMin);
        // Adding 0.5 before floor rounds half up. Example: 5 in 0..10 mapped to -100..100 gives
        // ratio 0.5, scaled 100, floor(100.5) = 100, and a result of 0.
        int result = (int) Math.floor(scaled + 0.5) + toMin;

        if (result < toMin) {
            result = toMin;
        } else if (result > toMax) {
            result = toMax;
        }

        return result;
    }

    //---------------------------------------------------------------------------
}
