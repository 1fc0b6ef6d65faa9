/*
 * Fills one shared APPInfo from the private "config" SharedPreferences or from an XML asset,
 * matching stored keys and XML tags to APPInfo field names by reflection. newInstance must run
 * before getInstance, which otherwise returns null. getAppInfo loads only while checkData fails.
 * If preferences leave the data incomplete, loadFromSp forces the XML path. Loading errors are
 * printed and the possibly incomplete object is still returned.
 */
package com.bravavo.ilsalib.ilsautils.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.bravavo.ilsalib.ilsautils.build.BuildVersion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigLoader {

	private static ConfigLoader configLoader;
	private APPInfo appInfo;
	private Context context;
	private SharedPreferences spf;
	/**
	 * Last version parsed from an asset file name during the scan in load.
	 */
	private float version;

	public ConfigLoader(Context ctx) {
		this.context = ctx;
		this.appInfo = new APPInfo();
		spf = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static ConfigLoader getInstance() {
		return configLoader;
	}

	private void load() throws IOException, ClassNotFoundException,
			XmlPullParserException {
		load(false);
	}

	private void load(boolean forceLoadXml) throws IOException,
			ClassNotFoundException, XmlPullParserException {
		XmlPullParser parser = null;
		InputStream in = null;
		AssetManager am = context.getAssets();
		appInfo.setVersion(spf.getFloat("version", 0));
		boolean shouldLoadXml = forceLoadXml;

		String[] filenames = am.list("");

		// asset files are named like config_v<version>.xml
		for (String filename : filenames) {
			if (filename.startsWith("config_")) {
				try {
					// For "config_v1.5.xml", the text after the first underscore is "v1.5.xml";
					// removing "v" and ".xml" leaves "1.5", parsed as 1.5f. Names that fail to
					// parse are skipped.
					version = Float
							.parseFloat(filename.substring(
									filename.indexOf("_") + 1)
									.replace("v", "").replace(".xml", ""));
				} catch (NumberFormatException e) {
					continue;
				}
				// An asset qualifies only if it is newer than the stored version and equals the
				// build's version. After one is accepted, the same number is no longer greater, so
				// at most one version is accepted per scan.
				if (version > appInfo.getVersion()
						&& version == BuildVersion.getVersion()) {
					appInfo.setVersion(version);
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					parser = factory.newPullParser();
					in = context.getResources().getAssets()
							.open(filename);
					parser.setInput(in, "UTF-8");
					shouldLoadXml = true;
				}
			}
		}

		if (shouldLoadXml) {
			if (null != parser) {
				try {
					loadFromXml(parser);
				} finally {
					in.close();
				}
			} else {
				// Forced XML loading with no qualifying asset ends here; getAppInfo catches and
				// prints the exception.
				throw new FileNotFoundException();
			}
		} else {
			loadFromSp();
		}
	}

	private void loadFromSp() throws IOException, ClassNotFoundException,
			XmlPullParserException {
		Class<?> cl = null;
		try {
			cl = Class.forName("com.bravavo.ilsalib.ilsautils.info.APPInfo");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Field[] fs = cl.getDeclaredFields();

		for (int i = 0; i < fs.length; i++) {
			// Each String field is read from the preference key of the same name, with "" as the
			// default.
			if (fs[i].getType().toString().contains("String")) {
				setter(appInfo,
						fs[i].getName(),
						spf.getString(fs[i].getName(), ""),
						String.class);
			}
		}
		if (!appInfo.checkData()) {
			// Passing true sends load straight to the XML path, so this recursion goes at most one
			// level deep.
			load(true);
		}
	}

	private void loadFromXml(XmlPullParser parser) throws IOException,
			ClassNotFoundException, XmlPullParserException {
		Class<?> cl;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				cl = Class.forName("com.bravavo.ilsalib.ilsautils.info.APPInfo");
				Field[] fs = cl.getDeclaredFields();
				for (int i = 0; i < fs.length; i++) {
					if (fs[i].getType().toString().contains("String")
							&& parser.getName().equals(fs[i].getName())) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next call steps past. Tags matching no String field, such as a
						// root element, are ignored.
						setter(appInfo, fs[i].getName(), parser.nextText(), String.class);
						break;
					}
				}
			}
			parser.next();
		}
	}

	public static void newInstance(Context context) {
		configLoader = new ConfigLoader(context);
	}

	@SuppressLint("DefaultLocale")
	private void setter(Object obj, String att, Object value, Class<?> clazz) {
		try {
			String mthd = String.valueOf(att.charAt(0)).toUpperCase()
					+ att.substring(1);
			// A field "zcloudusage" becomes setZcloudusage(String). A missing setter or failed
			// call is printed, and the field keeps its previous value.
			Method method = obj.getClass().getDeclaredMethod("set" + mthd,
					clazz);
			method.invoke(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public APPInfo getAppInfo() {
		if (!appInfo.checkData()) {
			try {
				load();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
		}
		return appInfo;
	}

}
