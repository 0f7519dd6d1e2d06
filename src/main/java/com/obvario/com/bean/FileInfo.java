/*
 * Describes one file from a device listing: name, path, a raw and a display size, creation time,
 * lock and download flags, a load state and a download URL. setHisiFileAttrbute fills most of this
 * from a string map: it reads the lock flag, creation time and byte size, copies the raw size into
 * fileLangth, replaces fileSize with FileUtil's formatted text, and builds downloadPath from
 * filePath through LuHisiDataCenter, so filePath must be set first. The static helpers classify a
 * name by its extension alone.
 */
package com.obvario.com.bean;

import com.obvario.com.net.hisi.LuHisiDataCenter;
import com.hk.cam.Util.FileUtil;

import java.util.Map;

public class FileInfo implements java.io.Serializable {
	private String fileName; // 文件名
	private String fileSize;// 文件大小
	private String filePath;// 文件路径
	private String fileLangth;
	private String time;
	private int    attr;
	private String downloadPath;
	private boolean isLock;
	private boolean isDownload;
	
	/**
	 * Starts at LuHisiFileLoadType_none (0); the state constants are public static but not final,
	 * so reassigning one changes every later comparison against it.
	 */
	public int loadState = LuHisiFileLoadType_none;
	public int position = -1;	
	static public int LuHisiFileLoadType_none = 0;
	static public int LuHisiFileLoadType_loading = 0x01;
	static public int LuHisiFileLoadType_loaded = 0x02;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	/**
	 * The map needs a "size" value that Long.parseLong accepts; a missing or non-numeric size
	 * throws NumberFormatException after time and fileSize have already been overwritten.
	 */
	public void setHisiFileAttrbute(Map<String, String> pathMap){
		boolean u8Flag = false;
		// A missing "u8Flag" key makes get return null and equals throw; the catch then leaves the
		// file unlocked. Only the exact text "1" locks it.
		try {
			u8Flag = pathMap.get("u8Flag").equals("1");
		} catch (Exception e) {
		}
		
		time = pathMap.get("create");
		fileSize = pathMap.get("size");
		
		// Must run before the next conversion: here getFileSize still returns the raw byte text,
		// for example "2048", which is kept in fileLangth before fileSize becomes display text.
		setFileLangth(getFileSize());
		setLock(u8Flag);
		setFileSize(FileUtil.convertFileSize(Long.parseLong(getFileSize())));
		
		setDownloadPath(LuHisiDataCenter.getDownloadUrlFromFileName(getFilePath()));
	}
	
	public FileInfo() {
		super();
	}

	/**
	 * filePath comes before filesize in the arguments, unlike the field order; fileLangth and
	 * downloadPath stay null.
	 */
	public FileInfo(String fileName, String filePath, String filesize,
			String time, int attr) {
		super();
		this.fileName = fileName;
		this.fileSize = filesize;
		this.filePath = filePath;
		this.time = time;
		this.attr = attr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void  setDownloadPath(String downloadPath){
		this.downloadPath = downloadPath;
	}
	
	public String getDownloadPath(){
		 return downloadPath;
	}
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {

		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Returns "" if no length was ever stored; otherwise the name and the raw length are joined
	 * without a separator, so fileName "a.mp4" with length "2048" gives "a.mp42048".
	 */
	public String getFileLangth() {
		if (fileLangth == null)
			return "";
		else
			return this.fileName + fileLangth;
	}

	public void setFileLangth(String fileLangth) {
		this.fileLangth = fileLangth;
	}

	@Override
	public String toString() {
		// The label says SdFileInfo rather than the class name, and only name and size are
		// printed.
		return "SdFileInfo [fileName=" + fileName + ", fileSize=" + fileSize
				+ "]";
	}

	/**
	 * Matching is case-sensitive, so only all-lowercase or all-uppercase extensions count (".Mp4"
	 * gives false), and a null argument throws NullPointerException.
	 */
	public static boolean isVideoFile(String s) {
		return (s.endsWith(".mov") || s.endsWith(".MOV")
				|| s.endsWith(".mp4") || s.endsWith(".MP4")
				|| s.endsWith(".avi") || s.endsWith(".AVI"));
	}

	/**
	 * Same case rule as isVideoFile; both ".jpg" and ".jpeg" spellings are accepted.
	 */
	public static boolean isImageFile(String s) {
		return (s.endsWith(".jpg") || s.endsWith(".JPG")
				|| s.endsWith(".png") || s.endsWith(".PNG")
				|| s.endsWith(".jpeg") || s.endsWith(".JPEG"));
	}
}
