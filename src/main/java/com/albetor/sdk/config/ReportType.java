/*
 * Lists three report kinds: at launch, in real time and at exit.
 */
package com.albetor.sdk.config;

public enum  ReportType {
    LAUNCH,
    REALTIME,
    EXIT;
}
