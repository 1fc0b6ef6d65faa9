package com.teltavo;

public class ILASCache$Entry {

	/**
	 * Operation name
	 */
	public String mOp;
	/**
	 * Version
	 */
	public String mVersion;
	/**
	 * Serialized data
	 */
	public String mData;
	public String mCondition;
	public String mTag;
	/**
	 * Cache create time
	 */
	public long mCreateTime;
	
	public static ILASCache$Entry createEntry(String op, String version) {
		return createEntry(op, version, null, null);
	}

	public static ILASCache$Entry createEntry(String op, String version, String condition,
			String tag) {
		ILASCache$Entry mEntry = new ILASCache$Entry();
		mEntry.mOp = op;
		mEntry.mVersion = version;
		mEntry.mCondition = condition;
		mEntry.mTag = tag;
		return mEntry;
	}
}
