package unnamed;

/**
 * Lenient integer parsing for values read from menu metadata.
 */
public final class IntParser {

    /**
     * Gives defaultValue for null or anything that is not a decimal integer.
     */
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            // Spaces, a fraction or a value beyond int range throw, so they also give the default.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
