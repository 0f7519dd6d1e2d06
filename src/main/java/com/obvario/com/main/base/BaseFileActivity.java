/*
 * Base file browser with three tabs, video, photo and local, backed by three lists. onCreate
 * creates FileTime, starts a FileObserver on FileUtil.g_rootDir, binds the views, loads the local
 * list and starts a 30-second timeout for the loading dialog. When a watched file is deleted, the
 * observer finds its local entry by name. It then clears the download flag of each video or photo
 * entry with the same byte length, if FileTime.del returns true. isVideo, isPhoto and isLocal
 * restyle the tabs and record the chosen tab in viewIndex.
 */
package com.obvario.com.main.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.FileObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import cam.ac.com.R;

import com.obvario.com.bean.FileInfo;
import com.obvario.com.data.FileTime;
import com.obvario.com.ui.DensityUtil;
import com.obvario.com.ui.SwipeMenuListView.SwipeMenuListView;
import com.obvario.com.ui.xLoadingDialog;
import com.hk.cam.Util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseFileActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 0 is video, 1 is photo and 2 is local, as set by isVideo, isPhoto and isLocal.
     */
    public int viewIndex = 0;
    public FileObserver mFileObserver;
    public TextView videoBtn;// 视频录像
    public TextView photoBtn;// 照片
    public TextView localBtn;// 本地文件
    public TextView idText;
    public Dialog dialog;
    public SwipeMenuListView fileLv;
    public TextView noFileTip;
    public SwipeRefreshLayout mSwipeLayout;
    /**
     * Shared with TimeOutThread, which counts seconds in timeoutCount and stops once isTimeout is
     * true, whether it set the flag itself or another thread did.
     */
    public int timeoutCount = 0;
    public boolean isTimeout = false;
    private long accessSize;
    public SharedPreferences fileFlag = null;
    public FileTime fileTime;

    /**
     * File lengths, as decimal strings, are the key that ties a local file to its remote entry;
     * the boolean from FileTime.del decides whether that entry's download flag is cleared.
     */
    public boolean deleteFileFlag(String length) {
        return fileTime.del(length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        fileFlag = getSharedPreferences("file", MODE_PRIVATE);
        fileTime = new FileTime(BaseFileActivity.this);
        // The guard keeps one observer per activity instance; startWatching delivers events on the
        // observer's own thread, not the UI thread.
        if (mFileObserver == null) {
            mFileObserver = new SDCardFileObserver(FileUtil.g_rootDir);
            mFileObserver.startWatching(); // 开始监听
        }
        initView();
        getLocalFile();
        // Started on each onCreate; it runs until 30 ticks pass or isTimeout is set.
        new TimeOutThread().start();
    }

    /**
     * videoFileList and photoFileList start empty; this class only reads them, in the delete
     * handler.
     */
    public List<FileInfo> videoFileList = new ArrayList<>();
    public List<FileInfo> photoFileList = new ArrayList<>();
    public List<FileInfo> localFileList = new ArrayList<>();

    /**
     * Rebuilds localFileList from the files directly in g_rootDir, in the order returned by
     * FileUtil.sortFileTime. Each entry stores the name, a readable size, a creation time and the
     * raw length as a string (for example, 2048 becomes "2048"). Every entry is marked as
     * downloaded because the file is already on the device.
     */
    public void getLocalFile() {
        try {
            String path = FileUtil.g_rootDir;
            File file = new File(path);
            File[] files = FileUtil.sortFileTime(file.listFiles());
            // The list is replaced only after sortFileTime returns, so an exception before this
            // point keeps the previous list; an exception inside the loop leaves a partial list,
            // because errors are ignored.
            localFileList = new ArrayList<FileInfo>();
            // listFiles returns null when the path is not a readable directory, and the list then
            // stays empty.
            if (files != null) {
                for (int i = 0; i <= files.length - 1; i++) {
                    FileInfo info = new FileInfo();
                    info.setFileName(files[i].getName());
                    info.setFileSize(FileUtil.convertFileSize(files[i].length()));
                    info.setTime(FileUtil.getCreateTime(files[i]));
                    info.setFileLangth(String.valueOf(files[i].length()));
                    info.setDownload(true);
                    localFileList.add(info);
                }
            }
        } catch (Exception ignored) {

        }
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) this
                .findViewById(R.id.file_center_layout);
        mSwipeLayout.setOnRefreshListener(this);
        // The four colours cycle in the refresh spinner.
        mSwipeLayout.setColorScheme(android.R.color.black,
                android.R.color.darker_gray, android.R.color.black,
                android.R.color.darker_gray);
        noFileTip = (TextView) findViewById(R.id.nofile_tip);
        dialog = xLoadingDialog.createLoadingDialog(BaseFileActivity.this);
        videoBtn = (TextView) findViewById(R.id.video_btn);
        photoBtn = (TextView) findViewById(R.id.photo_btn);
        localBtn = (TextView) findViewById(R.id.local_btn);
        idText = (TextView) findViewById(R.id.title_id);
        fileLv = (SwipeMenuListView) findViewById(R.id.file_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Ticks once per second; at the 30th tick, about 30 seconds, it sets isTimeout and dismisses
     * the loading dialog. An interrupt is printed and the loop goes on, so only isTimeout can stop
     * the thread early.
     */
    class TimeOutThread extends Thread {
        public void run() {
            while (!isTimeout) {
                try {
                    sleep(1000);
                    timeoutCount++;
                    if (timeoutCount == 30) {
                        isTimeout = true;
                        dialog.dismiss();
                        break;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Gives the video tab its checked style and the other two tabs their unchecked styles; isPhoto
     * and isLocal follow the same pattern for their own tabs.
     */
    public void isVideo() {
        videoBtn.setBackgroundResource(R.drawable.tab_bule_left_checked);
        videoBtn.setTextColor(getResources().getColor(R.color.white));
        photoBtn.setBackgroundResource(R.drawable.tab_bule_center);
        photoBtn.setTextColor(getResources().getColor(R.color.black));
        localBtn.setBackgroundResource(R.drawable.tab_bule_right);
        localBtn.setTextColor(getResources().getColor(R.color.black));
        viewIndex = 0;
    }

    public void isPhoto() {
        videoBtn.setBackgroundResource(R.drawable.tab_bule_left);
        videoBtn.setTextColor(getResources().getColor(R.color.black));
        photoBtn.setBackgroundResource(R.drawable.tab_bule_center_checked);
        photoBtn.setTextColor(getResources().getColor(R.color.white));
        localBtn.setBackgroundResource(R.drawable.tab_bule_right);
        localBtn.setTextColor(getResources().getColor(R.color.black));
        viewIndex = 1;
    }

    public void isLocal() {
        videoBtn.setBackgroundResource(R.drawable.tab_bule_left);
        videoBtn.setTextColor(getResources().getColor(R.color.black));
        photoBtn.setBackgroundResource(R.drawable.tab_bule_center);
        photoBtn.setTextColor(getResources().getColor(R.color.black));
        localBtn.setBackgroundResource(R.drawable.tab_bule_right_checked);
        localBtn.setTextColor(getResources().getColor(R.color.white));
        viewIndex = 2;
    }

    private void setPadding(TextView tv) {
        // Converts 15 dp to pixels and applies it to all four sides.
        int sidePadding = DensityUtil.dip2px(BaseFileActivity.this, 15f);
        tv.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
    }

    class SDCardFileObserver extends FileObserver {

        public SDCardFileObserver(String path) {
            super(path);
        }

        public SDCardFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, final String path) {
            // Masking drops flag bits outside ALL_EVENTS, such as the directory flag, so a plain
            // DELETE still matches the case.
            event &= FileObserver.ALL_EVENTS;
            switch (event) {
                case FileObserver.DELETE:

                    for (FileInfo info : localFileList) {
                        // FileObserver reports the path relative to the watched directory, so it
                        // is compared with the stored file name. The local entry is still in
                        // localFileList here, because this handler does not remove it.
                        if (info.getFileName().equals(path)) {
                            // Example: deleting a local video of length 5000 clears the download
                            // flag on each video entry whose length string is "5000", so two
                            // remote files of equal size are both cleared.
                            if (FileInfo.isVideoFile(path)) {
                                for (FileInfo info1 : videoFileList) {
                                    if (info1.getFileLangth().equals(
                                            info.getFileLangth())) {
                                        System.out.println(info.getFileLangth()
                                                + ".." + info.getFileLangth());
                                        if (deleteFileFlag(info1
                                                .getFileLangth())) {
                                            info1.setDownload(false);
                                        }
                                    }
                                }
                            } else {
                                for (FileInfo info1 : photoFileList) {
                                    // Photo entries without a length are skipped.
                                    if (info1.getFileLangth() != null) {
                                        if (info1.getFileLangth().equals(
                                                info.getFileLangth())) {
                                            if (deleteFileFlag(info1
                                                    .getFileLangth())) {
                                                info1.setDownload(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }

    }

}
