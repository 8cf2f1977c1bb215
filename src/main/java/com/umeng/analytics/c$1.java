/*
 * Captures a c and a Context; a() passes that c and the context's application context to c.a.
 */
package com.umeng.analytics;

import android.content.Context;

class c$1 extends e {
	
	final c a;
	
	private final Context b;
	  c$1(final c outer, final Context context) {
		this.a = outer;
	    this.b = context;
	  }
	  
	  public void a()
	  {
	    c.a(this.a, this.b.getApplicationContext());
	  }
}
