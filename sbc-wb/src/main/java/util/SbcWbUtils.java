package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks of the SBC workbench editors.
 */
public final class SbcWbUtils {

    // one or more decimal digits
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");

    // an index "9" or a range "0-3"
    private static final Pattern ELEMENT = Pattern.compile("([0-9]+)(-([0-9]+))?");

    private SbcWbUtils() {
    }

    /**
     * True when the text holds only decimal digits, at least one, and its value fits an int (the
     * editors parse it as one). "123" passes; "", "-1", " 12", "1.5" and "12a" fail.
     */
    public static boolean isNumbersOnly(String input) {
        return input != null && NUMBER.matcher(input).matches() && fitsInt(input);
    }

    /**
     * True when the text is a comma list of element indexes and "a-b" ranges, such as "0-3,9".
     * Spaces, signs, empty entries ("1,,2", "1,"), open ranges ("3-", "-3"), ranges whose first
     * index is larger than their last ("7-3") and numbers too large for an int fail.
     */
    public static boolean isUserInputValid(String input) {
        if (input == null || input.isEmpty()) {
            return false;
        }
        // -1 keeps trailing empty entries, so "1," fails
        for (String entry : input.split(",", -1)) {
            Matcher matcher = ELEMENT.matcher(entry);
            if (!matcher.matches() || !fitsInt(matcher.group(1))
                    || (matcher.group(3) != null && (!fitsInt(matcher.group(3))
                    || Integer.parseInt(matcher.group(1)) > Integer.parseInt(matcher.group(3))))) {
                return false;
            }
        }
        return true;
    }

    private static boolean fitsInt(String digits) {
        try {
            Integer.parseInt(digits);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
