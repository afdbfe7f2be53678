/*
 * Reassigns ApiVersion.VERSION when this class is first initialized.
 */
package com.melvenia.flytone.common.net.api;

public class VersionHolder {
    static {
        ApiVersion.VERSION = "1.0.2";
    }

    public static String version;
}
