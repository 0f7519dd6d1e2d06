package com.obvario.com.net.hisi;

/**
 * A hisi camera's attributes; its firmware version carries the model name.
 */
public class LuDeviceAttributeModel {
    /**
     * The reply's softversion value, null when the reply has no such key.
     */
    public String firmwareVersion;
}
