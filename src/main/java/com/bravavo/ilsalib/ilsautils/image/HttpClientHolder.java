package com.bravavo.ilsalib.ilsautils.image;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class HttpClientHolder {
	
	private static HttpClientHolder instance;
	
	private Picasso client;
	
	public HttpClientHolder(Context context) {
		this.client = new Picasso.Builder(context)
			     .downloader(new OkHttpDownloader(com.bravavo.ilsalib.ilsautils.http.HttpClientManager.getInstance().getClient()))
			     .build();
	}
	
	public static Picasso getClient() {
		return instance.client;
	}

	public static void init(Context context) {
		instance = new HttpClientHolder(context);
	}
}
