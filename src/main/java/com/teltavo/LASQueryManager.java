package com.teltavo;

import com.teltavo.callback.CountCallback;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;

import unnamed.ClientContext;
import unnamed.FirstResultCallback;
import unnamed.SearchCommand;
import unnamed.QueryCommand;

/**
 * Runs queries against the LAS Store.
 */
public final class LASQueryManager {

	/**
	 * no instance allowed.
	 */
	private LASQueryManager() {
	}

	/**
	 * Counts objects matching a query.
	 * 
	 * @param query The query to count objects for.
	 * @param callback callback.
	 */
	public static <T extends LASObject> void countInBackground(LASQuery<T> query,
			CountCallback callback) {
		QueryCommand<T> task = new QueryCommand<T>(ClientContext.COUNT, query);
		task.execute(callback);
	}

	/**
	 * Retrieves a complete list of objects based on query using callback.
	 * 
	 * @param query The query to execute.
	 * @param callback callback.
	 */
	public static <T extends LASObject> void findAllInBackground(LASQuery<T> query,
			FindCallback<T> callback) {
		QueryCommand<T> task = new QueryCommand<T>(ClientContext.FIND, query);
		task.execute(callback);
	}

	/**
	 * Retrieves an object based on query using callback.
	 * 
	 * @param query The query to execute, which will have its limit overridden to 1.
	 * @param callback callback.
	 */
	public static <T extends LASObject> void getFirstInBackground(LASQuery<T> query,
			GetCallback<T> callback) {
		query.setLimit(1);
		findAllInBackground(query, new FirstResultCallback(callback));
	}

	/**
	 * Retrieves an object based on class and objectId using callback.
	 * 
	 * @param objectClass class to query.
	 * @param objectId object ID.
	 * @param callback callback.
	 * @see LASQuery#getQuery(Class)
	 */
	public static <T extends LASObject> void getInBackground(Class<T> objectClass,
			String objectId, GetCallback<T> callback) {
		LASQuery<T> query = LASQuery.getQuery(objectClass);
		query.whereEqualTo("objectId", objectId);
		getFirstInBackground(query, callback);
	}

	/**
	 * Retrieves an object based on class name and objectId.
	 * 
	 * @param className class name.
	 * @param objectId object ID.
	 * @param callback callback.
	 * @see LASQuery#getQuery(String)
	 */
	public static <T extends LASObject> void getInBackground(String className,
			String objectId, GetCallback<T> callback) {
		LASQuery<T> query = LASQuery.getQuery(className);
		query.whereEqualTo("objectId", objectId);
		getFirstInBackground(query, callback);
	}

	/**
	 * Retrieves an object based on the given query and objectId.
	 * 
	 * @param query The query to execute.
	 * @param objectId object ID.
	 * @param callback callback.
	 */
	public static <T extends LASObject> void getInBackground(LASQuery<T> query, String objectId,
			GetCallback<T> callback) {
		query.whereEqualTo("objectId", objectId);
		getFirstInBackground(query, callback);
	}

	/**
	 * Finds the objects that a full-text search matches.
	 */
	public static <T extends LASObject> void findAllInBackground(LASESQuery<T> query, FindCallback<T> callback) {
		new SearchCommand<T>(ClientContext.QUERY, query).execute(callback);
	}

	/**
	 * Counts the objects that a full-text search matches.
	 */
	public static <T extends LASObject> void countInBackground(LASESQuery<T> query, CountCallback callback) {
		new SearchCommand<T>(ClientContext.COUNT, query).execute(callback);
	}
}
