package car.wuba.saas.tools;

/**
 * String checks of the car.wuba.saas tools, called across the app.
 */
public class StringUtils {

    /**
     * True for null and for a string of length 0.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return isEmpty((CharSequence) str);
    }
}
