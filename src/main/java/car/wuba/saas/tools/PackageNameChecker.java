package car.wuba.saas.tools;

import java.util.regex.Pattern;

/**
 * Checks that a string is a well-formed Android package name (two or more dot-separated parts,
 * each a letter followed by letters, digits or underscores) before it goes into a "package:" uri.
 */
public class PackageNameChecker {

    private static final Pattern PACKAGE_NAME =
            Pattern.compile("[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+");

    public static boolean isValid(String packageName) {
        return packageName != null && PACKAGE_NAME.matcher(packageName).matches();
    }
}
