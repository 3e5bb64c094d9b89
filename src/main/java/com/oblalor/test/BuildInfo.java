package com.oblalor.test;

/**
 * buildTime is null until assigned. It is sent as the "buildtime" upload field.
 */
public final class BuildInfo {

    /** Build time reported with each leak upload. */
    public static String buildTime;
}
