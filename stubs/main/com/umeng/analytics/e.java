/*
 * Stand-in for the Umeng analytics SDK's task base (com.umeng.analytics.e), written for this
 * project; only what the app's c$1 and c$2 need.
 */
package com.umeng.analytics;

abstract class e {

	public abstract void a();
}
