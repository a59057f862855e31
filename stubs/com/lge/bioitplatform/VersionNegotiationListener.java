/*
 * Stand-in for the watch's bio platform service (a device service, not here): the answer to
 * BPHelper.negotiateVersion.
 */
package com.lge.bioitplatform;

public interface VersionNegotiationListener {
    void onNegotiated(int version);

    void onNegotiationFailed(int errorResult);
}
