/*
 * Stand-in for the Xiaomi push SDK's logger interface (com.xiaomi.a.a.b.a), written for this
 * project; only what the app implements.
 */
package com.xiaomi.a.a.b;

public interface a {

	void a(String message, Throwable throwable);

	void a(String message);
}
