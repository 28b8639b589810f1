// Stand-in for the vendor's push SDK, which no registry serves: thrown by
// PushClient.checkManifest on a bad manifest.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
