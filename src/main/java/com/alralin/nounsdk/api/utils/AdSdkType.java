/*
 * Which ad SDK AdTypeUtils detected; NONE means none is present.
 */
package com.alralin.nounsdk.api.utils;

public enum AdSdkType {
    NONE, MEDIATION, OHAYOO, OPEN, OPPO
}
