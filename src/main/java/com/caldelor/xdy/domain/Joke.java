/*
 * Plain holder for one joke with bean-style accessors. Serializable lets a Joke be written with
 * Java serialization, for example as an intent extra.
 */
package com.caldelor.xdy.domain;

import java.io.Serializable;

/**
 * A joke as the server sends it. time is in ms since 1970; status 0 pending, 1 passed, 2 refused;
 * type 2 is an app whose apk is at downloadUrl.
 */
public class Joke implements Serializable {

	/**
	 * Fields missing from the input keep Java defaults: strings null and numbers 0, so an absent
	 * status reads as pending and an absent time as 1970.
	 */
	private int id;
	private String content;
	private String imgUrl;
	private String previewImgUrl;
	private String iconUrl;
	private String nickName;
	/**
	 * MessageAdapter shows the matching counts of ReplyMessage as text and raises them locally by
	 * one per vote.
	 */
	private int goodCount;
	private int badCount;
	private long time;
	private int status;
	private int type;
	private String downloadUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPreviewImgUrl() {
		return previewImgUrl;
	}

	public void setPreviewImgUrl(String previewImgUrl) {
		this.previewImgUrl = previewImgUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public int getBadCount() {
		return badCount;
	}

	public void setBadCount(int badCount) {
		this.badCount = badCount;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
