/*
 * Lazily creates one HttpClientManager and hands out its OkHttpClient for shared use. The client
 * sits in a static field that the constructor assigns, so each new HttpClientManager replaces it.
 * getInstance builds the instance only on its first call.
 */
package com.bravavo.ilsalib.ilsautils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

public class HttpClientManager {

	private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	
	private static OkHttpClient client;

	private static HttpClientManager instance;

	public HttpClientManager() {
		client = new OkHttpClient();
	}

	public static HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}

}
