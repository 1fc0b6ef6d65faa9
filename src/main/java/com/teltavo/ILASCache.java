/*
 * Cache contract whose Entry holds an operation name, version, serialized data, condition, tag and
 * creation time.
 */
package com.teltavo;

/**
 * ILASCache cache an Entry.
 */
public interface ILASCache {
	

	public static class Entry {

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
	
		/**
		 * Shorthand for an entry with no condition or tag.
		 */
		public static Entry createEntry(String op, String version) {
			return createEntry(op, version, null, null);
		}

		/**
		 * Sets only op, version, condition and tag; mData stays null and mCreateTime stays 0 until
		 * the caller fills them.
		 */
		public static Entry createEntry(String op, String version, String condition,
				String tag) {
			Entry mEntry = new Entry();
			mEntry.mOp = op;
			mEntry.mVersion = version;
			mEntry.mCondition = condition;
			mEntry.mTag = tag;
			return mEntry;
		}
	}
}
