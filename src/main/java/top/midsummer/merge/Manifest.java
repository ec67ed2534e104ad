/*
 * Holds the KW_SDK_BROADCAST permission name in an R-style nested class.
 */
package top.midsummer.merge;

public final class Manifest {
    public final static class permission {
        public final static String KW_SDK_BROADCAST = "top.midsummer.merge.permission.KW_SDK_BROADCAST";
    }
}
