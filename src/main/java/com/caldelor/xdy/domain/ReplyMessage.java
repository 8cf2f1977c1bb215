/*
 * Holder for one entry of the user's messages: the joke fields used by Joke plus the reply's
 * nickname and text. MessageAdapter shows content, counts, picture and avatar paths, the time and
 * the reply line, and uses id for voting, collecting and share paths.
 */
package com.caldelor.xdy.domain;

import java.io.Serializable;

/**
 * A message of getMyMsgs: the joke (id, content, ...) and the reply to the user's comment on it.
 */
public class ReplyMessage implements Serializable {

	private int id;
	private String content;
	private String imgUrl;
	private String previewImgUrl;
	private String iconUrl;
	private String nickName;
	private int goodCount;
	private int badCount;
	/**
	 * MessageAdapter shows 0 as the current time; other values are milliseconds since 1970.
	 */
	private long time;
	/**
	 * When null, MessageAdapter leaves the reply line blank and ignores replyContent.
	 */
	private String replyNickName;
	private String replyContent;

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

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}
