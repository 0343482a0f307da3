/*
 * Builds a version string from fixed product, language and number constants and prints it when run
 * as a program; every getter just returns one constant.
 */
package org.tortador.plugin;

/**
 * <p>
 * print version information:
 * </p>
 * 
 */
public class Version {
    private static final String PRODUCT_NAME = "tortaDor Plugin";

    private static final int MAJOR_VERSION = 0;

    private static final int RELEASE_VERSION = 0;

    private static final int MAINTENANCE_VERSION = 0;

    private static final int DEVELOPMENT_VERSION = 1;

    /**
     * Example with the current constants: "tortaDor Plugin Java 0.0.D1". When the development number
     * is 0 the maintenance number takes its place, giving "0.0.0".
     */
    public static String getVersion() {
        // The expression starts with a String, so each following char such as ' ' or '.' is
        // appended as a character rather than summed as a number. The conditional is in
        // parentheses so its result is appended as one piece.
        return getProduct() + ' ' + getImplementationLanguage() + ' '
                + getMajorVersionNum() + '.' + getReleaseVersionNum() + '.'
                + (getDevelopmentVersionNum() > 0 ? "D"
                        + getDevelopmentVersionNum()
                        : "" + getMaintenanceVersionNum());
    }

    public static void main(String[] argv) {
        System.out.println(getVersion());
    }

    public static String getProduct() {
        return PRODUCT_NAME;
    }

    public static String getImplementationLanguage() {
        return "Java";
    }

    public static int getMajorVersionNum() {
        return MAJOR_VERSION;
    }

    public static int getReleaseVersionNum() {
        return RELEASE_VERSION;
    }

    public static int getMaintenanceVersionNum() {
        return MAINTENANCE_VERSION;
    }

    public static int getDevelopmentVersionNum() {
        return DEVELOPMENT_VERSION;
    }
}
