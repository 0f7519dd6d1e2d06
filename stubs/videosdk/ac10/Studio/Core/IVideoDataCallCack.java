/*
 * Stand-in for the camera maker's video SDK (not available to us): the callback interface that
 * OnlineService calls with frames and camera events.
 */
package ac10.Studio.Core;

public interface IVideoDataCallCack {
    void OnCallbackFunForDataServer(String date, byte[] data, int width, int height, int len, int orientation);

    void OnCallbackFunForUnDecodeDataServer(String date, byte[] data, int width, int height, int len,
                                            int orientation, int cmd);

    void CallbackFunForCmdRecData(int cmdID);

    void OnCallbackFunForComData(int cmdId, int length, int paramNum, String param);

    void OnCallbackFunForGetItem(byte[] data, int len);

    void OnCallbackFunForLanDate(String ip, String mac, int nameLength, int sendCmdId, int receiveCmdId,
                                 String name);

    void OnCallbackFunForRegionMonServer(int value);
}
