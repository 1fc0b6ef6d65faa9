package com.bravavo.ilsalib.ilsautils.image;

import android.content.Context;

import com.d.b.ab;
import com.d.b.ac;
import com.d.b.ad;

public class HttpClientHolder {
	
	private static HttpClientHolder instance;
	
	private ac client;
	
	public HttpClientHolder(Context context) {
		this.client = new ad(context)
			     .a(new ab(com.bravavo.ilsalib.ilsautils.http.HttpClientManager.getInstance().getClient()))
			     .a();
	}
	
	public static ac getClient() {
		return instance.client;
	}

	public static void init(Context context) {
		instance = new HttpClientHolder(context);
	}
}
