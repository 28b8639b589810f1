/*
 * Listens for push broadcasts on one per-user message topic and passes only messages whose type
 * equals the fixed type field to a callback as Danmaku objects. subscribe registers this receiver
 * and subscribes the topic, and unsubscribe undoes both, so the two calls are meant to be paired.
 * onReceive parses each message twice: first with untyped data just to read its type, then, on a
 * match, again with Danmaku as the data type.
 */
package com.privoza.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylatec.common.util.JsonUtil;
import com.privoza.data.live.Danmaku;
import com.privoza.data.push.PushMessage;
import com.privoza.push.PushSdk;
import com.privoza.push.PushService;

public class DanmakuReceiver extends BroadcastReceiver {
    private String topic;
    private final String type = "eventname.live.subtitle.add";
    private Receiver receiver;

    public DanmakuReceiver(String userId, Receiver receiver) {
        this.topic = "/user/" + userId + "/topic/push/message";
        this.receiver = receiver;
    }

    public void subscribe(Context context)   {
        PushSdk.registerReceiver(context, this);
        PushSdk.subscribe(context, new String[] { topic });
    }

    public void unsubscribe(Context context) {
        PushSdk.unregisterReceiver(context, this);
        PushSdk.unsubscribe(context, new String[] { topic });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(PushService.EXTRA_MESSAGE);
        String type = JsonUtil.fromJsonGeneric(message, PushMessage.class, Object.class).getType();

        // Messages of any other type are dropped without calling the callback.
        if (this.type.equals(type)) {
            PushMessage msg = JsonUtil.fromJsonGeneric(message, PushMessage.class, Danmaku.class);
            receiver.onReceive((Danmaku) msg.getData());
        }
    }

    interface Receiver {
        void onReceive(Danmaku danmaku);
    }
}
