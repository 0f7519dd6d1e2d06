/*
 * Lists the connected camera's files and the phone's downloaded copies, and downloads a camera
 * file on tap. getCameraFile reads the list on a worker thread from one of two camera families,
 * picked by SharedPreferencesMaganger.g_deviceType, builds FileInfo rows, marks those already
 * downloaded and splits them into video and photo lists that are swapped in on the UI thread.
 * FileAdapter always reads whichever list shownList picks from viewIndex, so switching tabs needs
 * only showList's notify. download streams one file to disk on its own thread and, on success,
 * saves its flag and reloads the local list.
 */
package com.obvario.com.main.rtsp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.bean.FileInfo;
import com.obvario.com.main.base.BaseFileActivity;
import com.obvario.com.net.HttpUtils;
import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.obvario.com.ui.xToast;
import com.obvario.com.ui.xml.ParseXml;
import com.hk.cam.Util.FileUtil;
import com.hk.cam.Util.SharedPreferencesMaganger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The camera's videos and photos and the local copies, in three tabs. A tap on a camera file that
 * is not yet downloaded copies it into FileUtil.g_rootDir and flags it in FileTime.
 */
public class RtspFileActivity extends BaseFileActivity {
    private FileAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idText.setText(String.format(getString(R.string.DeviceManager_currentdevice),
                getIntent().getStringExtra("ssid")));
        adapter = new FileAdapter();
        fileLv.setAdapter(adapter);
        fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileInfo info = (FileInfo) parent.getItemAtPosition(position);
                // Taps on a file already flagged or still downloading are ignored, so a second tap
                // during a download starts no second copy.
                if (!info.isDownload() && info.loadState != FileInfo.LuHisiFileLoadType_loading) {
                    download(info);
                }
            }
        });
        // The video tab is chosen first, and the loading dialog stays up until the worker posts
        // the camera list.
        isVideo();
        dialog.show();
        getCameraFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A copy deleted while the screen was away: the observer has cleared its flag.
        getLocalFile();
        showList();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads both sources; the worker ends the refreshing spinner when the
        // camera list arrives.
        getLocalFile();
        getCameraFile();
    }

    public void showVideo(View v) {
        isVideo();
        showList();
    }

    public void showPhoto(View v) {
        isPhoto();
        showList();
    }

    public void showLocal(View v) {
        isLocal();
        showList();
    }

    private List<FileInfo> shownList() {
        // viewIndex 0 is videos, 1 is photos, and any other value is the local copies.
        return viewIndex == 0 ? videoFileList : viewIndex == 1 ? photoFileList : localFileList;
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // The empty tip follows whichever tab is shown now.
        noFileTip.setVisibility(shownList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads the camera's file list off the main thread, then shows it. */
    private void getCameraFile() {
        new Thread() {
            public void run() {
                // The lists are filled locally and only assigned on the UI thread, so the adapter
                // does not see half-built lists.
                final List<FileInfo> videos = new ArrayList<FileInfo>();
                final List<FileInfo> photos = new ArrayList<FileInfo>();
                List<FileInfo> files = new ArrayList<FileInfo>();
                if (SharedPreferencesMaganger.g_deviceType == SharedPreferencesMaganger.LuDeviceType_hisi) {
                    // hisi gives paths first, then one attribute query per path; a path whose
                    // attributes come back null is left out. The name is what follows the last
                    // '/', so "/a/b.MP4" gives "b.MP4".
                    for (String path : LuHisiDataCenter.getFileList(RtspFileActivity.this)) {
                        Map<String, String> attr = LuHisiDataCenter.getFileInfo(RtspFileActivity.this, path);
                        if (attr != null) {
                            FileInfo info = new FileInfo();
                            info.setFilePath(path);
                            info.setFileName(path.substring(path.lastIndexOf('/') + 1));
                            info.setHisiFileAttrbute(attr);
                            files.add(info);
                        }
                    }
                } else {
                    String xml = HttpUtils.submitGetData(HttpUtils.FileList);
                    for (FileInfo info : new ParseXml().readFileList(xml)) {
                        // SIZE is the byte length; the list shows it converted.
                        info.setFileLangth(info.getFileSize());
                        info.setFileSize(FileUtil.convertFileSize(Long.parseLong(info.getFileSize())));
                        // The camera path has "A:" removed and backslashes turned to slashes, so
                        // "A:\DIR\x.MP4" becomes g_cameraUrl plus "/DIR/x.MP4".
                        info.setDownloadPath(HttpUtils.g_cameraUrl
                                + info.getFilePath().replace("A:", "").replace('\\', '/'));
                        files.add(info);
                    }
                }
                for (FileInfo info : files) {
                    // The flag key is the getFileLangth() text, the same key download saves
                    // through fileTime.
                    info.setDownload(fileFlag.contains(info.getFileLangth()));
                    // Files whose names are neither video nor image are dropped from both tabs.
                    if (FileInfo.isVideoFile(info.getFileName())) {
                        videos.add(info);
                    } else if (FileInfo.isImageFile(info.getFileName())) {
                        photos.add(info);
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        videoFileList = videos;
                        photoFileList = photos;
                        dialog.dismiss();
                        mSwipeLayout.setRefreshing(false);
                        showList();
                    }
                });
            }
        }.start();
    }

    /** Copies the file from the camera into FileUtil.g_rootDir off the main thread. */
    private void download(final FileInfo info) {
        // Marked loading before the thread starts, so the row shows the downloading text at once
        // and further taps on it are ignored.
        info.loadState = FileInfo.LuHisiFileLoadType_loading;
        showList();
        new Thread() {
            public void run() {
                // The copy takes the camera's file name, so a local file of that name is
                // overwritten.
                final File file = new File(FileUtil.g_rootDir + info.getFileName());
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(info.getDownloadPath()).openConnection();
                    // A 3 s connect and 10 s read timeout bound a stalled transfer; a timeout
                    // throws and lands in the catch.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    ok = true;
                } catch (Exception e) {
                    // Any failure removes the partial file so no truncated copy shows in the local
                    // tab.
                    file.delete();
                }
                final boolean loaded = ok;
                runOnUiThread(new Runnable() {
                    public void run() {
                        // On success the flag is saved and the local list reloaded so the copy
                        // appears in the local tab; on failure the row goes back to its
                        // undownloaded state and can be tapped again.
                        if (loaded) {
                            info.loadState = FileInfo.LuHisiFileLoadType_loaded;
                            info.setDownload(true);
                            fileTime.save(info.getFileLangth());
                            getLocalFile();
                        } else {
                            info.loadState = FileInfo.LuHisiFileLoadType_none;
                            xToast.makeText(RtspFileActivity.this, R.string.File_download_fail).show();
                        }
                        showList();
                    }
                });
            }
        }.start();
    }

    /** The rows of the shown tab: name, size, time and the download mark. */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shownList().size();
        }

        @Override
        public Object getItem(int position) {
            return shownList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh; convertView is not reused.
            View view = LayoutInflater.from(RtspFileActivity.this).inflate(R.layout.item_file, parent, false);
            FileInfo info = shownList().get(position);
            ((TextView) view.findViewById(R.id.file_name)).setText(info.getFileName());
            ((TextView) view.findViewById(R.id.file_size)).setText(info.getFileSize());
            ((TextView) view.findViewById(R.id.file_time)).setText(info.getTime());
            ((TextView) view.findViewById(R.id.file_state)).setText(info.isDownload() ? getString(R.string.File_downloaded)
                    : info.loadState == FileInfo.LuHisiFileLoadType_loading ? getString(R.string.File_downloading) : "");
            return view;
        }
    }
}
