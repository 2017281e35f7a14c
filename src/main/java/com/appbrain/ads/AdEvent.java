/*
 * Ad events passed to AdIdRegistry.reportEvent, such as AD_CLICKED.
 */
package com.appbrain.ads;

public enum AdEvent {
    CREATED,
    CREATION_FAILED,
    DISMISSED,
    AD_CLICKED
}
