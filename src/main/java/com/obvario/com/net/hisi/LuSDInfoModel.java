package com.obvario.com.net.hisi;

/**
 * A hisi camera's SD card: its state and its capacities as the camera writes them.
 */
public class LuSDInfoModel {
    /**
     * The sdState value for a full card.
     */
    public static final int LuSDCardState_sdfull = 2;

    public int sdState;
    public String freeCapacity;
    public String totalCapacity;
}
