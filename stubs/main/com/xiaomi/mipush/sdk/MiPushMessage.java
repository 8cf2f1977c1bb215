/*
 * Stand-in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk), written for this
 * project; only what the app reads.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private final String topic;
	private final String alias;
	private final String content;
	private final String description;

	/** A message to a topic or to an alias (the other one null). */
	public MiPushMessage(String topic, String alias, String content, String description) {
		this.topic = topic;
		this.alias = alias;
		this.content = content;
		this.description = description;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}
}
