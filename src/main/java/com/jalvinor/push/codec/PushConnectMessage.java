/*
 * Builds CONNECT frames from a device id and a third-party name and id. Only the four-argument
 * form sets keepAlive; the three-argument form leaves it 0, and the empty constructor leaves
 * everything null for deserialization.
 */
package com.jalvinor.push.codec;

public class PushConnectMessage extends PushMessage<PushConnectPayload> {
    
    public PushConnectMessage(){}
    
    public PushConnectMessage(String deviceId, String thirdPartName, String thirdPartId) {
        super(new PushMessageHeader(PushCommand.CONNECT), new PushConnectPayload(deviceId, thirdPartName, thirdPartId));
    }
    
    public PushConnectMessage(String deviceId, String thirdPartName, String thirdPartId, int keepAlive) {
        super(new PushMessageHeader(PushCommand.CONNECT), new PushConnectPayload(deviceId, thirdPartName, thirdPartId, keepAlive));
    }
}
