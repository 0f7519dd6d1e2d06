/*
 * Stand-in for the phone, a device: the start command. Robolectric hosts the app as Android would.
 * It starts the camera stand-in (family and model from -Dfamily and -Dmodel, default nvt
 * PV-500Neo), points the app's two address settings at it, launches StartupActivity as the
 * launcher does, allows the permissions the app asks for, and opens each screen the app starts,
 * printing it with the texts it shows. The app's own classes do the rest.
 *   mvn -q test -Dtest=Phone -Dfamily=hisi -Dmodel=PV-WT20W
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvario.com.main.StartupActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        String family = System.getProperty("family", "nvt");
        CameraStandIn camera = new CameraStandIn(family.equals("hisi"), System.getProperty("model", "PV-500Neo"), 0);
        System.out.println(family + " camera " + camera.model + " on " + camera.address());
        HttpUtils.g_cameraUrl = "http://" + camera.address();
        LuHisiDataCenter.g_deviceIP = camera.address();
        Activity screen = Robolectric.buildActivity(StartupActivity.class).setup().get();
        while (screen != null) {
            show(screen);
            screen = next(screen);
        }
        camera.stop();
    }

    /**
     * The screen that the given one opens, started as Android would; null when it opens none within
     * 5 s. The system's permission dialog is answered as a user who allows everything.
     */
    private static Activity next(Activity screen) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (intent != null && intent.getComponent() == null && asked != null) {
                System.out.println("allowed " + Arrays.toString(asked.requestedPermissions));
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            } else if (intent != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity next = Robolectric.buildActivity(type, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
