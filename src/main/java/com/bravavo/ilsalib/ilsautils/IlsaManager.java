/*
 * Keeps one process-wide IlsaManager holding a Context, created by init, which also sets up
 * ConfigLoader and PicassoHolder from the same context. getInstance returns null until init has
 * run, and each later init call replaces the stored instance.
 */
package com.bravavo.ilsalib.ilsautils;

import android.content.Context;

import com.bravavo.ilsalib.ilsautils.image.PicassoHolder;
import com.bravavo.ilsalib.ilsautils.info.ConfigLoader;

public class IlsaManager {

	private static IlsaManager instance;

	private Context context;

	public IlsaManager(Context context) {
		this.context = context;
	}

	public static IlsaManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
		instance = new IlsaManager(context);
		ConfigLoader.newInstance(context);
		PicassoHolder.init(context);
	}

	public Context getContext() {
		return context;
	}
}
