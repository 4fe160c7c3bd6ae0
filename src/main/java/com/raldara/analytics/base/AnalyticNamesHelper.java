/*
 * Converts AnalyticNames constants to and from their position and name. Out-of-range ints give an
 * empty string or null, and getSplit joins two optional names with an underscore.
 */
package com.raldara.analytics.base;

public class AnalyticNamesHelper {
    public static int getInt(AnalyticNames name) {
        // Linear scan over values(), whose index equals ordinal(); -1 is returned only for null.
        for (int i = 0; i < AnalyticNames.values().length; i ++) {
            if (AnalyticNames.values()[i] == name) {
                return i;
            }
        }
        return -1;
    }

    public static String getString(AnalyticNames name) {
        return name.name();
    }

    public static String getString(int value) {
        return value >= 0 && value < AnalyticNames.values().length ?
                AnalyticNames.values()[value].name() : "";
    }

    public static AnalyticNames get(int value) {
        return value >= 0 && value < AnalyticNames.values().length ?
            AnalyticNames.values()[value] :
            null;
    }

    /**
     * Example: A and B give "A_B", a single non-null name gives just that name, and two nulls give
     * "".
     */
    public static String getSplit(AnalyticNames one, AnalyticNames two) {
        StringBuilder sb = new StringBuilder();
        if (one != null) {
            sb.append(one.name());
        }
        if (two != null) {
            if (one != null) {
                sb.append("_");
            }
            sb.append(two.name());
        }
        return sb.toString();
    }
}
