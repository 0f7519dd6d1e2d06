/*
 * Stand-in for the camera maker's video SDK (not available to us). It keeps the screen's callback
 * and, while a stream is open, calls OnCallbackFunForDataServer with empty frames; it sends
 * nothing to the network and decodes nothing.
 */
package ac10.Studio.Core;

public class OnlineService {
    private static final OnlineService instance = new OnlineService();
    private volatile IVideoDataCallCack callBack;
    private volatile Thread stream;

    public static OnlineService getInstance() {
        return instance;
    }

    public void setCallBackData(IVideoDataCallCack callBack) {
        this.callBack = callBack;
    }

    public void setIsStopVideo(boolean stop) {
    }

    public void setDisplayManager(DisplayManager displayManager) {
    }

    public void regionVideoDataServer() {
    }

    public void callRtspVideo(String url) {
        openStream();
    }

    public void callHisiRtspVideo(String url) {
        openStream();
    }

    public void closeRtspVideo() {
        stream = null;
    }

    public void closeHisiRtspVideo() {
        stream = null;
    }

    public void closeConnect() {
        stream = null;
    }

    private synchronized void openStream() {
        if (stream != null) {
            return;
        }
        stream = new Thread() {
            @Override
            public void run() {
                while (stream == this) {
                    IVideoDataCallCack cb = callBack;
                    if (cb != null) {
                        cb.OnCallbackFunForDataServer("", new byte[0], 0, 0, 0, 0);
                    }
                    try {
                        sleep(200);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        stream.setDaemon(true);
        stream.start();
    }
}
