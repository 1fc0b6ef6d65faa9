package com.bravavo.ilsalib.ilsautils.http;

import com.d.a.x;
import com.d.a.y;

public class HttpClientManager {

	private static final x JSON_MEDIA_TYPE = x.a("application/json; charset=utf-8");
	
	private static y client;

	private static HttpClientManager instance;

	public HttpClientManager() {
		client = new y();
	}

	public static HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}

	public y getClient() {
		return client;
	}

}
