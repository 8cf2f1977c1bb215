/*
 * Captures a c and a Context; a() calls c.b with that c and the application context.
 */
package com.umeng.analytics;

import android.content.Context;

class c$2 extends e {

	final c a;
	
	private final Context b;
	c$2(final c outer, final Context context) {
		this.a = outer;
		this.b = context;
	  }
	public void a() {
		c.b(this.a, this.b.getApplicationContext());
	  }
}
