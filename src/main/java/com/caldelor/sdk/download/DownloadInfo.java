/*
 * Describes one downloadable item: text fields filled by fastjson or the constructor, plus byte
 * counters that Downloader writes directly from its worker thread and other threads read through
 * getTotalsize and getDone.
 */
package com.caldelor.sdk.download;

/**
 * 一个可下载的软件：由 fastjson 从 getSofts 的列表解析，totalsize 与 done 由 Downloader 维护。
 */
public class DownloadInfo {
	private String thid;
	private String name;
	private String info;
	private String iconpath;
	private String path;
	private String packagename;
	/** 文件总字节数，未知时为 0 */
	volatile long totalsize;
	/** 已下载字节数 */
	volatile long done;

	/**
	 * The no-argument constructor lets fastjson build instances from a list.
	 */
	public DownloadInfo() {
	}

	/**
	 * The argument order (name, path, iconpath, thid) differs from the field order, so callers
	 * must pass path second.
	 */
	public DownloadInfo(String name, String path, String iconpath, String thid) {
		this.name = name;
		this.path = path;
		this.iconpath = iconpath;
		this.thid = thid;
	}

	public String getThid() {
		return thid;
	}

	public void setThid(String thid) {
		this.thid = thid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	/**
	 * The counters are volatile, so a main-thread reader sees the worker's latest value.
	 */
	public long getTotalsize() {
		return totalsize;
	}

	public long getDone() {
		return done;
	}
}
