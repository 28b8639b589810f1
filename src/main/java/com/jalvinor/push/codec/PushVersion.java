/*
 * Exposes PROTOCOL_NAME, a fixed name for this push protocol.
 */
package com.jalvinor.push.codec;

public class PushVersion {
    public static final String PROTOCOL_NAME = "push";
}
