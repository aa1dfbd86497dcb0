/*
 * The device information the login page receives after loginResult, serialised by Gson.
 */
package com.cyvanix.appbasicframework.beans;

public class LoginSetPushResponse {

    private String appNum;
    private String deviceId;
    private String systemNum;
    private String systemType;

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemNum(String systemNum) {
        this.systemNum = systemNum;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }
}
