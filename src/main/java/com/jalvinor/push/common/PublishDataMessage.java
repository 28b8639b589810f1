package com.jalvinor.push.common;

/**
 * The content of a PUBLISH frame: the same message every app receives, under the name the client uses.
 */
public class PublishDataMessage extends PushMessage {
}
