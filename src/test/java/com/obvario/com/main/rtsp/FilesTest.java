package com.obvario.com.main.rtsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.FileObserver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cam.ac.com.R;

import com.hk.cam.Util.FileUtil;
import com.hk.cam.Util.SharedPreferencesMaganger;
import com.obvario.com.CameraTests;
import com.obvario.com.bean.FileInfo;
import com.obvario.com.net.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    private static final String V1 = "2026_1212_100000.MP4", V2 = "2026_1212_101000.MP4", P1 = "2026_1212_102000.JPG";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private CameraStandIn camera;

    @Before
    public void setUp() {
        // The trailing slash matters: local paths are built by joining this root and a bare file
        // name.
        FileUtil.g_rootDir = dir.getRoot().getPath() + "/";
    }

    @After
    public void tearDown() {
        if (camera != null) {
            camera.stop();
        }
    }

    private static RtspFileActivity open() {
        final RtspFileActivity a = Robolectric.buildActivity(RtspFileActivity.class,
                new Intent().putExtra("ssid", "PV-500Neo")).setup().get();
        // The list loads behind a dialog, so rows are only read once it has closed.
        CameraTests.waitFor(() -> !a.dialog.isShowing());
        return a;
    }

    /** Each shown row as "name size mark". */
    private static List<String> rows(RtspFileActivity a) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = a.fileLv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh from the adapter rather than read off the screen, so no
            // layout pass is needed; an empty mark still leaves a trailing space, as in "name 2.9
            // KB ".
            View row = adapter.getView(i, null, a.fileLv);
            rows.add(text(row, R.id.file_name) + " " + text(row, R.id.file_size) + " " + text(row, R.id.file_state));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first video row and waits until the copy is there. */
    private void downloadFirstVideo(RtspFileActivity a, String name, String cameraPath) throws Exception {
        a.videoBtn.performClick();
        a.fileLv.performItemClick(null, 0, 0);
        assertEquals(FileInfo.LuHisiFileLoadType_loading, a.videoFileList.get(0).loadState);
        CameraTests.waitFor(() -> a.videoFileList.get(0).isDownload());
        File copy = new File(FileUtil.g_rootDir + name);
        assertArrayEquals(camera.files.get(cameraPath), Files.readAllBytes(copy.toPath()));
        assertEquals(FileInfo.LuHisiFileLoadType_loaded, a.videoFileList.get(0).loadState);
        // fileFlag is keyed by getFileLangth, so a downloaded entry is looked up through that
        // value.
        assertTrue(a.fileFlag.contains(a.videoFileList.get(0).getFileLangth()));
    }

    @Test
    public void nvtTabsListDownloadAndUnflag() throws Exception {
        camera = CameraTests.start(false, "PV-500Neo");
        RtspFileActivity a = open();
        // With no local copies the video tab shows two rows with blank marks and hides the
        // empty-list tip, while the local tab starts empty and shows it.
        assertEquals(Arrays.asList(V1 + " 2.9 KB ", V2 + " 4.9 KB "), rows(a));
        assertEquals(View.GONE, a.noFileTip.getVisibility());
        a.photoBtn.performClick();
        assertEquals(Arrays.asList(P1 + " 1.2 KB "), rows(a));
        a.localBtn.performClick();
        assertEquals(View.VISIBLE, a.noFileTip.getVisibility());

        downloadFirstVideo(a, V1, "/CARDV/MOVIE/" + V1);
        // After one download the row gains its mark, and the local tab lists only that copy.
        assertEquals(Arrays.asList(V1 + " 2.9 KB Downloaded", V2 + " 4.9 KB "), rows(a));
        a.localBtn.performClick();
        assertEquals(Arrays.asList(V1 + " 2.9 KB Downloaded"), rows(a));

        // Pull-to-refresh reloads the camera's list; the flagged file still shows as downloaded.
        camera.addFile("/CARDV/MOVIE/2026_1212_103000.MP4", 700);
        a.videoBtn.performClick();
        // onRefresh is called directly without a swipe gesture, so the refreshing state is set by
        // hand; the reload ends by clearing it.
        a.mSwipeLayout.setRefreshing(true);
        a.onRefresh();
        CameraTests.waitFor(() -> !a.mSwipeLayout.isRefreshing());
        // The 700-byte file is under a kilobyte, so it shows as 700 B, and it comes last in the
        // list.
        assertEquals(Arrays.asList(V1 + " 2.9 KB Downloaded", V2 + " 4.9 KB ", "2026_1212_103000.MP4 700 B "), rows(a));

        // The local copy is deleted: its flag and the downloaded mark go, and a tap downloads again.
        String key = a.videoFileList.get(0).getFileLangth();
        // The key is read before the event because it names the flag the observer must drop; the
        // event carries the bare file name, as FileObserver reports paths relative to the watched
        // folder.
        a.mFileObserver.onEvent(FileObserver.DELETE, V1);
        assertFalse(a.fileFlag.contains(key));
        assertEquals(V1 + " 2.9 KB ", rows(a).get(0));
        downloadFirstVideo(a, V1, "/CARDV/MOVIE/" + V1);
    }

    @Test
    public void hisiEntriesGetSizeLockAndUrl() throws Exception {
        // true selects the other camera family, whose list also gives lock state, a download URL
        // and a time.
        camera = CameraTests.start(true, "PV-WT20W");
        RtspFileActivity a = open();
        assertEquals(Arrays.asList(V1 + " 2.9 KB ", V2 + " 4.9 KB "), rows(a));
        FileInfo first = a.videoFileList.get(0);
        assertTrue(first.isLock());
        assertFalse(a.videoFileList.get(1).isLock());
        assertEquals("http://" + camera.address() + "/sd/MOVIE/" + V1, first.getDownloadPath());
        assertEquals("2026/12/12 10:00:00", first.getTime());
        a.photoBtn.performClick();
        assertEquals(Arrays.asList(P1 + " 1.2 KB "), rows(a));
        downloadFirstVideo(a, V1, "/sd/MOVIE/" + V1);

        // A download that fails leaves no copy and the file ready for another tap.
        camera.stop();
        a.fileLv.performItemClick(null, 1, 1);
        CameraTests.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FileInfo.LuHisiFileLoadType_none, a.videoFileList.get(1).loadState);
        assertFalse(new File(FileUtil.g_rootDir + V2).exists());
        assertEquals(V2 + " 4.9 KB ", rows(a).get(1));
    }

    @Test
    public void noCameraShowsNoFileTip() {
        HttpUtils.g_cameraUrl = "http://127.0.0.1:1";
        SharedPreferencesMaganger.g_deviceType = SharedPreferencesMaganger.LuDeviceType_nvt;
        RtspFileActivity a = open();
        assertTrue(rows(a).isEmpty());
        assertEquals(View.VISIBLE, a.noFileTip.getVisibility());
    }
}
