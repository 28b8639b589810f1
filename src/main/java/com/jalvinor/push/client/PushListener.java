/*
 * Receives connection lifecycle events and decoded published messages; PushWebSocketClient
 * forwards each event to the listener given to setListener.
 */
package com.jalvinor.push.client;

import com.jalvinor.push.common.PublishDataMessage;

/**
 * 推送事件监听器
 *
 */
public interface PushListener {

    void onConnect();

    void onDisconnect();

    void onKick();

    void onMessage(PublishDataMessage dataMessage);

    /**
     * No-op implementation for callers that want to ignore every event.
     */
    PushListener EMPTY = new PushListener() {

        @Override
        public void onConnect() {

        }

        @Override
        public void onDisconnect() {

        }

        @Override
        public void onKick() {

        }

        @Override
        public void onMessage(PublishDataMessage dataMessage) {

        }
    };

}
