package com.obvario.com.net.hisi;

/**
 * A hisi camera's battery: capacity in percent, and whether it is charging.
 */
public class LuBatteryModel {
    /**
     * 0 when the reply has no capacity value or it is not a whole number.
     */
    public int capacity;
    public boolean bCharge;
}
