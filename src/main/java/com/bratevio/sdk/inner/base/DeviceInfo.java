/*
 * Process-wide holder of channel identifiers and device description strings, created lazily on the
 * first getInstance call. Channel id, logic channel and u8OldChannel are set through setters.
 * Every field starts as an empty string, so a getter returns null only if a setter was given null.
 */
package com.bratevio.sdk.inner.base;

public class DeviceInfo {
    private static DeviceInfo instance;
    private String channelId = "";
    private String logicChannel = "";
    private String u8OldChannel = "";
    private String androidVersion = "";
    private String manufacturer = "";
    private String model = "";

    private DeviceInfo() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null)
            instance = new DeviceInfo();
        return instance;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setLogicChannel(String logicChannel) {
        this.logicChannel = logicChannel;
    }

    public void setU8OldChannel(String u8OldChannel) {
        this.u8OldChannel = u8OldChannel;
    }

    public String getLogicChannel() {
        return logicChannel;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getU8OldChannel() {
        return u8OldChannel;
    }


    @Override
    public String toString() {
        // Log lines from this object carry the prefix InitInfo rather than the class name.
        return "InitInfo{" +
                "channel_ID='" + channelId + '\'' +
                ", logicChannel='" + logicChannel + '\'' +
                ", u8OldChannel='" + u8OldChannel + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
