/*
 * Holds the body of a CONNECT frame: a device id, a third-party name and id, and a keep-alive
 * value. Because PushMessage unwraps the payload, each property here becomes a top-level key in
 * the frame's JSON.
 */
package com.jalvinor.push.codec;

public class PushConnectPayload {
    private String deviceId;
    private String thirdPartName;
    private String thirdPartId;
    /**
     * Stays 0 unless the four-argument constructor or setKeepAlive supplies a value.
     */
    private int keepAlive;
    
    public PushConnectPayload(){}
    
    /**
     * Leaves both third-party fields null and keepAlive 0.
     */
    public PushConnectPayload(String deviceId) {
        this.deviceId = deviceId;
    }
    
    public PushConnectPayload(String deviceId, String thirdPartName, String thirdPartId) {
        this.deviceId = deviceId;
        this.thirdPartName = thirdPartName;
        this.thirdPartId = thirdPartId;
    }
    
    public PushConnectPayload(String deviceId, String thirdPartName, String thirdPartId, int keepAlive) {
        // Delegates the three string fields and then adds keepAlive, so the two constructors
        // cannot drift apart on those assignments.
        this(deviceId, thirdPartName, thirdPartId);
        this.keepAlive = keepAlive;
    }
    /**
     * Jackson uses these getter/setter names as the JSON keys, so renaming one changes the wire
     * format.
     */
    public int getKeepAlive() {
        return keepAlive;
    }
    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public String getThirdPartName() {
        return thirdPartName;
    }
    public void setThirdPartName(String thirdPartName) {
        this.thirdPartName = thirdPartName;
    }
    public String getThirdPartId() {
        return thirdPartId;
    }
    public void setThirdPartId(String thirdPartId) {
        this.thirdPartId = thirdPartId;
    }
    
    
}
