/*
 * Stand-in for the camera maker's video SDK (not available to us): the service whose broadcast
 * carries a hisi camera's recorded seconds as the int extra "record".
 */
package ac10.Studio.Core;

public class RtspService {
    public static final String g_updateRecordSecondIntent = "ac10.Studio.Core.UPDATE_RECORD_SECOND";
}
