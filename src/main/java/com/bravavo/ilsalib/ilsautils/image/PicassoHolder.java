/*
 * Holds one Picasso image loader that downloads through the shared client from HttpClientManager.
 * init must run before getPicasso; until then instance is null and getPicasso throws a
 * NullPointerException.
 */
package com.bravavo.ilsalib.ilsautils.image;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoHolder {
	
	private static PicassoHolder instance;
	
	private Picasso picasso;
	
	public PicassoHolder(Context context) {
		this.picasso = new Picasso.Builder(context)
			     .downloader(new OkHttpDownloader(com.bravavo.ilsalib.ilsautils.http.HttpClientManager.getInstance().getClient()))
			     .build();
	}
	
	public static Picasso getPicasso() {
		return instance.picasso;
	}

	public static void init(Context context) {
		instance = new PicassoHolder(context);
	}
}
