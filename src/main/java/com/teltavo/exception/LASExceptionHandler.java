package com.teltavo.exception;

import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>LASExceptionHandler</code> class generates the <code>LASException</code> or
 * <code>RuntimeException</code>.
 */
public final class LASExceptionHandler { 
	private LASExceptionHandler() {}
	
	
	/**
	 * Handle the api call result which is failed, but no exception occurs.
	 */
	public static LASException apiError(String jsonResult) {
		LASException result = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			result = new LASException(jsonObject.optInt("errorCode"), jsonObject.optString("errorMessage"));
		} catch (JSONException parseEx) {
			result = new LASException(parseEx);
		}
		
		return result;
	}
	
	
	/**
	 * Authentication is failed.
	 */
	public static LASException authFailed() {
		return new LASException(401, "Authentication failed");
	}
	
	
	/**
	 * Batch operation is failed.
	 */
	public static LASException batchFailed() {
		return new LASException(-1, "Batch operation is failed.");
	}
	
	
	/**
	 * The size of batch operation is overflow.
	 */
	public static IllegalArgumentException batchOverflow() {
		return new IllegalArgumentException("Batch size is overflow.");
	}
	
	
	/**
	 * The size of batch operation result is not match that in the request.
	 */
	public static RuntimeException batchResultSizeNotMatch() {
		return new RuntimeException("The size of results in response is not match that in request.");
	}
	
	
	/**
	 * Returns a new <code>RuntimeException</code> instance which indicates the application context is null.
	 */
	public static RuntimeException contextNotInit() {
		return new RuntimeException("ApplicationContext is null. " +
				"You must call LASConfig.initialize(context, applicationId, clientKey) before using the LAS library.");
	}
	
	
	/**
	 * Return the <code>LASException</code> instance for delete operation failure.
	 */
	public static LASException deleteFailed() {
		return new LASException(101, "Object not found for delete.");
	}
	
	
	/**
	 * Returns a new <code>RuntimeException</code> instance for the fact that a <code>JSONException</code> occurred in the process of encode json data.
	 */
	public static RuntimeException encodeJsonError(String dataName, org.json.JSONException jsonEx) {
		return new RuntimeException("A JSONException occurred when encode the " + dataName);
	}
	
	
	/**
	 * Returns a new <code>IllegalArgumentException</code> instance which indicates the object type is not supported.
	 */
	public static IllegalArgumentException invalidType() {
		return new IllegalArgumentException("Object type is not supported.");
	}
	
	
	public static IllegalArgumentException missingClassName() {
		return new IllegalArgumentException("You must register the class before using it.");
	}
	
	
	/**
	 * Returns a new <code>IllegalArgumentException</code> instance which indicates that the LASObject is lack of an id.
	 */
	public static IllegalArgumentException missingObjectId() {
		return new IllegalArgumentException("Operation is not allowed on the unsaved object.");
	}
	
	
	/**
	 * Returns a <code>LASException</code> instance which indicates that no response was received.
	 */
	public static LASException noResponse() {
		return new LASException(-1, "no response");
	}
	
	
	/**
	 * Returns the <code>RuntimeException</code> instance which indicates that the current app is not authenticated.
	 */
	public static RuntimeException notAuthenticated() {
		return new RuntimeException("You must signup first to do the operation.");
	}
	
	
	/**
	 * Returns the <code>LASException</code> instance which indicates that the data is not found.
	 */
	public static LASException notFound() {
		return new LASException(101, "Object not found.");
	}
	
	
	/**
	 * Returns the <code>LASException</code> instance which indicates that the data represented by <code>dataName</code> is not found.
	 */
	public static LASException notFound(String dataName) {
		return new LASException(101, dataName + " not found.");
	}
	
	
	/**
	 * Object not matched.
	 */
	public static LASException notMatched() {
		return new LASException(10001, "object not matched.");
	}
	
	
	/**
	 * Create a runtime exception which is caused by the fact that a <code>JSONException</code> occurred
	 * in the process of parse json data.
	 */
	public static RuntimeException parseJsonError(org.json.JSONException jsonEx) {
		return new RuntimeException("A JSONException occurred where one was not possible.");
	}
	
	
	/**
	 * Returns a new <code>IllegalArgumentException</code> instance which indicates that User has the readonly key "username".
	 */
	public static IllegalArgumentException removeUserName() {
		return new IllegalArgumentException("Can't remove the username key.");
	}
	
	
	/**
	 * Returns the <code>LASException</code> instance which indicates a timeout error.
	 */
	public static LASException timeout(String message) {
		return new LASException(124, message);
	}


	public static LASException unKnownError() {
		return new LASException(-1, "UnKnown error occurs.");
	}


	/**
	 * Return the <code>LASException</code> instance for update operation failure.
	 */
	public static LASException updateFailed() {
		return new LASException(101, "Object not found for update.");
	}
	
	
	/**
	 * Create a <code>LASException</code> instance from a VolleyError instance.
	 */
	public static LASException volleyError(VolleyError volleyError) {
		LASException result = null;
		
		if (volleyError.networkResponse != null
				&& volleyError.networkResponse.data != null
				&& volleyError.networkResponse.data.length > 0) { //The data contained in the response is a json style data which represents the error info.
			
			String resultStr = new String(volleyError.networkResponse.data); 
			
			try {
				JSONObject json = new JSONObject(resultStr);
				result = new LASException(json.optInt("errorCode"), json.optString("errorMessage"));
				result.setHttpStatusCode(volleyError.networkResponse.statusCode); 
			} catch (JSONException e) {
				if (volleyError.getCause() == null) { 
					result = new LASException(volleyError.networkResponse.statusCode, "HTTP Status Code is " + volleyError.networkResponse.statusCode);
					result.setHttpStatusCode(volleyError.networkResponse.statusCode);
				} else { 
					result = new LASException(volleyError.networkResponse.statusCode, volleyError.getMessage());
					result.setHttpStatusCode(volleyError.networkResponse.statusCode);
				}
			}
			
			result.setHttpStatusCode(volleyError.networkResponse.statusCode);
		} else if (volleyError.getCause() == null) { 
			if (volleyError instanceof TimeoutError) {
				result = new LASException(408, "timeout error");
				result.setHttpStatusCode(408);
			} else {
				result = new LASException(-1, "unknown error");
			}
		} else {
			result = new LASException(volleyError.getCause());
		}
		
		return result;
	}
	
}
