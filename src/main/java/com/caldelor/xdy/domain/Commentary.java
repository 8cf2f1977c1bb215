/*
 * Plain holder for one comment: the writer's token, nickname and photo path, the comment text and
 * a long time value. It only has bean-style getters and setters, so a JSON mapper can fill it;
 * fields missing from the input stay null or 0.
 */
package com.caldelor.xdy.domain;

/**
 * A comment of getComments; uToken is the commenting user's token.
 */
public class Commentary {

	private String uToken;
	private String nickName;
	private String iconUrl;
	private String content;
	private long time;

	public String getUToken() {
		return uToken;
	}

	public void setUToken(String uToken) {
		this.uToken = uToken;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
