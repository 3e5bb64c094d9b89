package car.wuba.saas.tools;

/**
 * Null-or-empty checks of the car.wuba.saas tools; same rule as StringUtils.isEmpty.
 */
public class StringTools {

    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
