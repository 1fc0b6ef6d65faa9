package com.teltavo;

import android.text.TextUtils;

import com.teltavo.utils.LASUtils;
import com.teltavo.utils.LASUtils.Separator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssociationEncoder;
import unnamed.FileCache;
import unnamed.JsonConverter;
import unnamed.ObjectEncoder;

/**
 * This class defines a query that is used to fetch {@link LASObject}s. The most common use case
 * is finding all objects that match a query through the {@link LASQueryManager#findAllInBackground(LASQuery, com.teltavo.callback.FindCallback)}
 * method.
 * 
 * @param <T> the type of objects that the query fetches.
 */
public class LASQuery<T extends LASObject> {

	private static final String TAG = LASQuery.class.getName();

	private FileCache queryCache;
	private String className;
	private WhereConditions conditions;
	private int limit;
	private int skip;
	private String order;
	private List<String> keys;
	private List<String> includes;
	private boolean trace;
	private long maxCacheAge;
	private boolean pending;
	private CachePolicy cachePolicy;
	private long responseNanos;
	private long completeNanos;
	private long requestStartNanos;

	/**
	 * Constructs a query based on the class name of the given subclass. For example, to create a
	 * query for {@code Card} objects, Use {@code LASQuery.getQuery(Card.class)}
	 * 
	 * @param subclass the Class to query.
	 */
	public LASQuery(Class<T> subclass) {
		this(LASObject.classNameOf(subclass));
	}

	/**
	 * Constructs a query for a given class.
	 * 
	 * @param className The class name.
	 */
	public LASQuery(String className) {
		this.className = className;
		limit = -1; // negative means no limit
		skip = 0;
		cachePolicy = CachePolicy.IGNORE_CACHE;
		conditions = new WhereConditions();
		includes = new ArrayList<String>();
		maxCacheAge = Long.MAX_VALUE;
		trace = false;
		queryCache = new FileCache(LASConfig.getCacheDirectory("QueryCache"), 1024 * 1024 * 2, 1000);
	}

	/**
	 * Constructs a query for the LASQuerys that match any of the provided LASQuerys.
	 * 
	 * @param queries the LASQuerys to OR.
	 * @return a builder to add additional clauses to.
	 */
	public static <T extends LASObject> LASQuery<T> or(List<LASQuery<T>> queries) {
		List<LASQuery<? extends T>> orValue = new ArrayList<LASQuery<? extends T>>();
		String className = null;
		for (LASQuery<T> query : queries) {
			if (className != null && !query.className.equals(className)) {
				throw new IllegalArgumentException(
						"All of the queries in an or query must be on the same class ");
			}
			className = query.getClassName();
			orValue.add(query);
		}
		if (orValue.size() == 0) {
			throw new IllegalArgumentException("Can't take an or of an empty list of queries");
		}
		return new LASQuery<T>(className).setOrQueries(orValue);

	}

	/**
	 * Sets queries used when generating an OR clause.
	 * 
	 * @param queries the queries that are part of the OR clause.
	 * @return the same query with the condition added.
	 */
	private LASQuery<T> setOrQueries(List<LASQuery<? extends T>> queries) {
		checkNotPending();
		List<WhereConditions> orValue = new ArrayList<WhereConditions>();
		for (LASQuery<? extends T> query : queries) {
			if (query.limit >= 0) {
				throw new IllegalArgumentException(
						"Cannot have limits in sub queries of an 'OR' query");
			}
			if (query.skip > 0) {
				throw new IllegalArgumentException(
						"Cannot have skips in sub queries of an 'OR' query");
			}
			if (query.order != null) {
				throw new IllegalArgumentException(
						"Cannot have an order in sub queries of an 'OR' query");
			}
			if (!query.includes.isEmpty()) {
				throw new IllegalArgumentException(
						"Cannot have an include in sub queries of an 'OR' query");
			}
			if (query.keys != null) {
				throw new IllegalArgumentException(
						"Cannot have an selectKeys in sub queries of an 'OR' query");
			}
			orValue.add(query.getConditions());
		}
		conditions.put("$or", orValue);
		return this;
	}

	/**
	 * Gets the max age of cached results that are acceptable for this query.
	 * <p>
	 * The default will be LONG_MAX.
	 * </p>
	 * 
	 * @return The maximum age of acceptable cached results.
	 */
	public long getMaxCacheAge() {
		return this.maxCacheAge;
	}

	/**
	 * Sets the max age of cached results that are acceptable.
	 * <p>
	 * The default is Long.MAX_VALUE.
	 * </p>
	 * 
	 * @param maxCacheAge The maximum age.
	 */
	public void setMaxCacheAge(long maxCacheAge) {
		checkNotPending();
		this.maxCacheAge = maxCacheAge;
	}

	/**
	 * Gets the current caching policy for running this query. See
	 * {@link LASQuery#setCachePolicy(CachePolicy)}.
	 * 
	 * @return The current caching {@link CachePolicy}.
	 */
	public CachePolicy getCachePolicy() {
		return this.cachePolicy;
	}

	/**
	 * Sets the caching policy for running this query.
	 * 
	 * @param cachePolicy The cache policy to use with this query.
	 */
	public void setCachePolicy(CachePolicy cachePolicy) {
		checkNotPending();
		this.cachePolicy = cachePolicy;
	}

	/**
	 * Loads the cached result of this query that is at most {@code maxAge} old.
	 * 
	 * @param maxAge the maximum age of the cached result.
	 * @return the cached data.
	 */
	private String loadFromCache(long maxAge) {
		LASLog.printer.logDebug(LASQuery.class.getName(), "load form cache");
		ILASCache.Entry cacheEntry = createCacheEntry();
		return queryCache.get(cacheEntry, maxAge).mData;
	}

	void saveToCache(JSONObject data) {
		if (getCachePolicy() != CachePolicy.IGNORE_CACHE) {
			ILASCache.Entry cacheEntry = createCacheEntry();
			cacheEntry.mData = data.toString();
			queryCache.put(cacheEntry);
		}
	}

	/**
	 * Check whether the result of this query is cached.
	 * 
	 * @return {@code true} if there is a cache hit, {@code false} otherwise.
	 */
	public boolean hasCachedResult() {
		return getCachedResult() != null;
	}

	/**
	 * Get the results of the query from cache, limited by {@link #getMaxCacheAge()}.
	 * 
	 * @return The results matching the query from cache.
	 */
	public String getCachedResult() {
		return loadFromCache(getMaxCacheAge());
	}

	/**
	 * Removes all cached query results.
	 */
	public void clearAllCachedResults() {
		queryCache.clear();
	}

	/**
	 * Removes any cached results from query execution.
	 */
	public void clearCachedResult() {
		ILASCache.Entry cacheEntry = createCacheEntry();
		queryCache.remove(cacheEntry);
	}

	/**
	 * Constructs a query based on the class name of the given subclass. For example, to create a
	 * query for {@code Card} objects, Use {@code LASQuery.getQuery(Card.class)}
	 * 
	 * @param subclass the Class to query.
	 * @return A LASQuery object.
	 */
	public static <T extends LASObject> LASQuery<T> getQuery(Class<T> subclass) {
		return new LASQuery<T>(subclass);
	}

	/**
	 * Constructs a query for a given class.
	 * 
	 * @param className The class name.
	 * @return A LASQuery object.
	 */
	public static <T extends LASObject> LASQuery<T> getQuery(String className) {
		return new LASQuery<T>(className);
	}

	/**
	 * Make sure that if it's a regex that it starts and ends with a forward slash.
	 * 
	 * @param regex
	 */
	private void checkRegex(String regex) {
		if (TextUtils.isEmpty(regex)) {
			throw new IllegalArgumentException("Regex is illegal.");
		}

		if (!regex.startsWith("/") || !regex.endsWith("/")) {
			throw new IllegalArgumentException("Regex is illegal.");
		}
	}

	/**
	 * Ensures that this LASQuery has not been started.
	 */
	private void checkNotPending() {
		if (this.pending) {
			throw new RuntimeException(
					"This query has an outstanding network connection. You have to wait until it's done.");
		}
	}

	/**
	 * Creates the cache entry that identifies this query and the current session.
	 */
	private ILASCache.Entry createCacheEntry() {
		try {
			return ILASCache.Entry.createEntry("QueryCommend", "2.0",
					toJson().toString(), LASUser.getCurrentSessionToken());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Appends ascending order by the given key to the existing order of this query.
	 * 
	 * @param key The key to order by.
	 * @return the same query, but with the order applied.
	 * @see #addDescendingOrder(String)
	 */
	public LASQuery<T> addAscendingOrder(String key) {
		checkNotPending();
		if (TextUtils.isEmpty(this.order)) {
			this.order = key;
		} else {
			this.order = this.order + Separator.COMMA.value() + key;
		}
		return this;
	}

	/**
	 * Appends descending order by the given key to the existing order of this query.
	 * 
	 * @param key The key to order by.
	 * @return the same query, but with the order applied.
	 * @see #addAscendingOrder(String)
	 */
	public LASQuery<T> addDescendingOrder(String key) {
		checkNotPending();
		if (TextUtils.isEmpty(this.order)) {
			this.order = "-" + key;
		} else {
			this.order = this.order + Separator.COMMA.value() + "-" + key;
		}
		return this;
	}

	/**
	 * Returns the list of keys/fields that will be fetched on the returned object after a query. If
	 * null, will return all keys/fields.
	 * 
	 * @return a list of keys/fields that will be fetched on the returned object after a query.
	 */
	public List<String> getKeys() {
		return keys == null ? null : Collections.unmodifiableList(keys);
	}

	/**
	 * Returns the where conditions of this query.
	 */
	WhereConditions getConditions() {
		return conditions;
	}

	/**
	 * Adds a constraint that the given key be contained in the provided list of values.
	 * 
	 * @param key The key to check.
	 * @param values The values that will match.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereContainedIn(String key, Collection<?> values) {
		addCondition(key, "$in", new ArrayList<Object>(values));
		return this;
	}

	private void addCondition(String key, String condition, Object value) {
		checkNotPending();

		FieldConditions fieldConditions = null;
		if (conditions.containsKey(key)) {
			Object o = conditions.get(key);

			if (o instanceof FieldConditions) {
				fieldConditions = (FieldConditions) o;
			}
		}

		if (fieldConditions == null) {
			fieldConditions = new FieldConditions();
		}

		fieldConditions.put(condition, value);
		conditions.put(key, fieldConditions);
	}

	/**
	 * Adds a constraint for finding objects that contain the given string in a key.
	 * 
	 * @param key The key to check.
	 * @param substring The substring that the value must contain.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereContains(String key, String substring) {
		String quotedSubstring = Pattern.quote(substring);
		String regex = ".*" + quotedSubstring + ".*";
		whereMatches(key, "/" + regex + "/");
		return this;
	}

	/**
	 * Adds a constraint that the given key contain all of the provided values.
	 * 
	 * @param key The key to check.
	 * @param values The values that will match.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereContainsAll(String key, Collection<?> values) {
		addCondition(key, "$all", new ArrayList<Object>(values));
		return this;
	}

	/**
	 * Add a constraint to the query that requires a particular key's value not exists.
	 * 
	 * @param key The key to check.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereDoesNotExist(String key) {
		addCondition(key, "$exists", false);
		return this;
	}

	/**
	 * Requires that a key's value not matches a value for a key in the results of another LASQuery.
	 * 
	 * @param key The key to check.
	 * @param otherKey The key in the objects to be returned by the subquery.
	 * @param query The subquery to run.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereDoesNotMatchKeyInQuery(String key, String otherKey,
			LASQuery<?> query) {
		JSONObject object = new JSONObject();
		try {
			object.put("key", otherKey);
			object.put("query", query);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		addCondition(key, "$dontSelect", object);
		return this;
	}

	/**
	 * Requires that a key's value not match a LASQuery constraint.
	 * 
	 * @param key The key to check.
	 * @param query The LASQuery constraint.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereDoesNotMatchQuery(String key, LASQuery<?> query) {
		addCondition(key, "$notInQuery", query);
		return this;
	}

	/**
	 * Adds a constraint for finding objects that end with the given string in a key.
	 * 
	 * @param key The key to check.
	 * @param suffix The substring that the value must end with.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereEndsWith(String key, String suffix) {
		String quotedSuffix = Pattern.quote(suffix);
		String regex = quotedSuffix + "$";
		whereMatches(key, "/" + regex + "/");
		return this;
	}

	/**
	 * Adds a constraint for finding objects that equal a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that must be equalled.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereEqualTo(String key, Object value) {
		checkNotPending();
		this.conditions.put(key, value);
		return this;
	}

	/**
	 * Add a constraint to the query that requires a particular key's value exists.
	 * 
	 * @param key The key to check.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereExists(String key) {
		addCondition(key, "$exists", true);
		return this;
	}

	/**
	 * Adds a constraint for finding objects that must be greater than a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that provides an lower bound.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereGreaterThan(String key, Object value) {
		addCondition(key, "$gt", value);
		return this;
	}

	/**
	 * Adds a constraint for finding objects that must be greater than or equal to a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that provides an lower bound.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereGreaterThanOrEqualTo(String key, Object value) {
		addCondition(key, "$gte", value);
		return this;
	}

	/**
	 * Adds a constraint for finding objects that must be less than a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that provides an upper bound.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereLessThan(String key, Object value) {
		addCondition(key, "$lt", value);
		return this;
	}

	/**
	 * Adds a constraint for finding objects that must be less than or equal to a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that provides an upper bound.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereLessThanOrEqualTo(String key, Object value) {
		addCondition(key, "$lte", value);
		return this;
	}

	/**
	 * Adds a regular expression constraint for finding string values that match the provided regular
	 * expression. The regex must start and end with a forward slash.
	 * 
	 * @param key The key that the string to match is stored in.
	 * @param regex The regular expression pattern to match.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereMatches(String key, String regex) {
		checkRegex(regex);
		addCondition(key, "$regular", regex);
		return this;
	}

	/**
	 * Adds a regular expression constraint for finding string values that match the provided regular
	 * expression. The regex must start and end with a forward slash.
	 * 
	 * @param key The key that the string to match is stored in.
	 * @param regex The regular expression pattern to match.
	 * @param modifiers Modifiers appended to the regular expression, if not empty.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereMatches(String key, String regex, String modifiers) {
		checkRegex(regex);
		addCondition(key, "$regular", regex);
		if (!TextUtils.isEmpty(modifiers)) {
			addCondition(key, "$regular", regex + modifiers);
		}
		return this;
	}

	/**
	 * Requires that a key's value match a value for a key in the results of another
	 * {@code LASQuery}.
	 * 
	 * @param key The key to check.
	 * @param otherKey The key in the objects to be returned by the subquery.
	 * @param query The subquery to run.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereMatchesKeyInQuery(String key, String otherKey,
			LASQuery<?> query) {
		JSONObject object = new JSONObject();
		try {
			object.put("key", otherKey);
			object.put("query", query);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		addCondition(key, "$select", object);
		return this;
	}

	/**
	 * Requires that a key's value match a LASQuery constraint.
	 * 
	 * @param key The key to check.
	 * @param query The LASQuery constraint.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereMatchesQuery(String key, LASQuery<?> query) {
		addCondition(key, "$inQuery", query);
		return this;
	}

	/**
	 * Adds a constraint to the query that requires a particular {@code key}'s coordinates be near a
	 * reference point.
	 * 
	 * @param key The key to be constrained.
	 * @param point The reference LASGeoPoint that is used.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereNear(String key, LASGeoPoint point) {
		addCondition(key, "$nearSphere", point);
		return this;
	}

	/**
	 * Adds a constraint that the given key must not be contained in the provided list of values.
	 * 
	 * @param key The key to check.
	 * @param values The values that will not match.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereNotContainedIn(String key, Collection<?> values) {
		addCondition(key, "$nin", new ArrayList<Object>(values));
		return this;
	}

	/**
	 * Adds a constraint for finding objects that must not equal a given value.
	 * 
	 * @param key The key to check.
	 * @param value The value that must not be equalled.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereNotEqualTo(String key, Object value) {
		addCondition(key, "$ne", value);
		return this;
	}

	/**
	 * Adds a relatedTo constraint to the query. This constraint is used to fetch LASObjects
	 * related to parent LASObject through a key LASRelation field.
	 * 
	 * @param parent the parent LASObject.
	 * @param key the relation field key.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereRelatedTo(LASObject parent, String key) {
		checkNotPending();
		conditions.put("$relatedTo", new RelatedTo(key, parent));
		return this;
	}

	public RelatedTo getRelatedTo() {
		return (RelatedTo) this.conditions.get("$relatedTo");
	}

	/**
	 * Adds a constraint for finding objects that start with the given string in a key.
	 * 
	 * @param key The key to check.
	 * @param prefix The substring that the value must start with.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereStartsWith(String key, String prefix) {
		String quotedPrefix = Pattern.quote(prefix);
		String regex = "^" + quotedPrefix;
		whereMatches(key, "/" + regex + "/");
		return this;
	}

	/**
	 * Adds a constraint to the query that requires a particular {@code key}'s coordinates be
	 * contained within a given rectangular geographic bounding box.
	 * 
	 * @param key The key to be constrained.
	 * @param southwest The lower-left inclusive corner of the box.
	 * @param northeast The upper-right inclusive corner of the box.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereWithinGeoBox(String key, LASGeoPoint southwest,
			LASGeoPoint northeast) {
		List<LASGeoPoint> array = new ArrayList<LASGeoPoint>();
		array.add(southwest);
		array.add(northeast);
		Map<String, Object> box = new HashMap<String, Object>();
		box.put("$box", array);

		addCondition(key, "$geoWithin", box);
		return this;
	}

	/**
	 * Add a proximity based constraint for finding objects with key point values near the point
	 * given. Note that this only works on class with LASGeoPoint object. Radius of earth
	 * used is 6378.14 kilometers.
	 * 
	 * @param key The key that the LASGeoPoint is stored in.
	 * @param point The reference LASGeoPoint.
	 * @param maxDistance Maximum distance (in kilometers) of results to return.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereWithinKilometers(String key, LASGeoPoint point,
			double maxDistance) {
		return whereWithinRadians(key, point, maxDistance / 6378.14);
	}

	/**
	 * Add a proximity based constraint for finding objects with key point values near the point
	 * given. Note that this only works on class with LASGeoPoint object.
	 * 
	 * @param key The key that the LASGeoPoint is stored in.
	 * @param point The reference LASGeoPoint.
	 * @param maxDistance Maximum distance (in meters) of results to return.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereWithinMeters(String key, LASGeoPoint point, double maxDistance) {
		addCondition(key, "$nearSphere", point);
		addCondition(key, "$maxDistance", maxDistance / 6378140);
		return this;
	}

	/**
	 * Add a proximity based constraint for finding objects with key point values near the point
	 * given. Note that this only works on class with LASGeoPoint object. Radius of earth
	 * used is 6378.14 kilometers.
	 * 
	 * @param key The key that the LASGeoPoint is stored in.
	 * @param point The reference LASGeoPoint.
	 * @param maxDistance Maximum distance (in miles) of results to return.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereWithinMiles(String key, LASGeoPoint point, double maxDistance) {
		double result = maxDistance * 1.609344 / 6378.14;
		return whereWithinRadians(key, point, result);
	}

	/**
	 * Add a proximity based constraint for finding objects with key point values near the point
	 * given. Note that this only works on class with LASGeoPoint object.
	 * 
	 * @param key The key that the LASGeoPoint is stored in.
	 * @param point The reference LASGeoPoint.
	 * @param maxDistance Maximum distance (in radians) of results to return.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> whereWithinRadians(String key, LASGeoPoint point, double maxDistance) {
		addCondition(key, "$nearSphere", point);
		addCondition(key, "$maxDistance", maxDistance);
		return this;
	}

	/**
	 * Returns the request parameters of this query: where clause, limit, skip, order, include,
	 * keys and trace.
	 * 
	 * @return JSON object describing the LASQuery object.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject params = new JSONObject();

		if (!conditions.isEmpty()) {
			params.put("where",
					JsonConverter.encodeValue(conditions, AssociationEncoder.getAssociationInstance()));
		}

		if (this.limit > 0) {
			params.put("limit", this.limit);
		}

		if (this.skip > 0) {
			params.put("skip", this.skip);
		}

		if (!TextUtils.isEmpty(this.order)) {
			params.put("order", this.order);
		}

		if (!this.includes.isEmpty()) {
			params.put("include", LASUtils.joinCollection(this.includes));
		}

		if (this.keys != null && !this.keys.isEmpty()) {
			params.put("keys", LASUtils.joinCollection(this.keys));
		}

		if (this.trace) {
			params.put("trace", "1");
		}

		return params;
	}

	/**
	 * Marks this LASQuery as no longer being active and saves the given result to the cache.
	 */
	public void onNetworkDone(JSONObject data) {
		this.pending = false;
		if (data != null) {
			saveToCache(data);
		}
	}

	/**
	 * Marks this LASQuery as started.
	 */
	public void beginRequest() {
		this.requestStartNanos = System.nanoTime();
		this.pending = true;
	}

	/**
	 * Marks the time at which the query results are received.
	 */
	public void markResponseReceived() {
		this.responseNanos = System.nanoTime();
	}

	/**
	 * Marks the time at which the query is completed.
	 */
	public void markCompleted() {
		this.completeNanos = System.nanoTime();
	}

	/**
	 * Gets the LASQuery class name.
	 * 
	 * @return LASQuery class name.
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Gets the limit for the LASQuery, if provided.
	 * 
	 * @return The number to limit the query by.
	 */
	public int getLimit() {
		return this.limit;
	}

	/**
	 * Gets the skip for the LASQuery, if provided.
	 * 
	 * @return The number to skip by.
	 */
	public int getSkip() {
		return this.skip;
	}

	/**
	 * Includes the nested LASObject for a provided key in the result.
	 * 
	 * @param key The key that should be included.
	 */
	public void include(String key) {
		checkNotPending();
		if (!this.includes.contains(key)) {
			this.includes.add(key);
		}
	}

	/**
	 * Sorts the results in ascending order by the given key, replacing any previous order.
	 * 
	 * @param key The key to order by.
	 * @return the same query, but with the order applied.
	 */
	public LASQuery<T> orderByAscending(String key) {
		checkNotPending();
		this.order = key;
		return this;
	}

	/**
	 * Sorts the results in descending order by the given key, replacing any previous order.
	 * 
	 * @param key The key to order by.
	 * @return the same query, but with the order applied.
	 */
	public LASQuery<T> orderByDescending(String key) {
		checkNotPending();
		this.order = "-" + key;
		return this;
	}

	/**
	 * Restricts the fields of the returned LASObjects to only the provided keys. If this is called
	 * multiple times, then all of the keys specified in each of the calls will be included.
	 * 
	 * @param keys The names of the keys to include in the results.
	 */
	public void selectKeys(Collection<String> keys) {
		checkNotPending();
		if (this.keys == null) {
			this.keys = new ArrayList<String>();
		}
		this.keys.addAll(keys);
	}

	/**
	 * Sets the number of results to skip before returning any results. This is useful for
	 * pagination. Default is to skip zero results.
	 * 
	 * @param n The number of results to skip.
	 * @return the same query, but with the skip applied.
	 */
	public LASQuery<T> setSkip(int n) {
		checkNotPending();
		this.skip = n;
		return this;
	}

	/**
	 * Sets the limit of the number of results to return.
	 * 
	 * @param n The number of results to limit the query to. The limit should be between 0 and 1000.
	 * @return the same query, but with the condition added.
	 */
	public LASQuery<T> setLimit(int n) {
		checkNotPending();
		if (n < 0 || n > 1000) {
			throw new IllegalArgumentException("limit is out of range.");
		}
		this.limit = n;
		return this;
	}

	public static class RelatedTo {

		private String key;
		private LASObject object;

		public RelatedTo(String key, LASObject object) {
			if (key == null || object == null) {
				throw new IllegalArgumentException("Arguments must not be null.");
			}
			this.key = key;
			this.object = object;
		}

		public LASRelation<LASObject> getRelation() {
			return this.object.getRelation(this.key);
		}

		public JSONObject toJson(ObjectEncoder encoder) {
			JSONObject json = new JSONObject();
			try {
				json.put("key", key);
				json.put("object", encoder.encode(object));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			return json;
		}

	}

	/**
	 * User can specify different behaviours of how the query checks its local cache.
	 */
	public enum CachePolicy {
		/**
		 * The query does not save results to the cache. This is the default cache policy.
		 */
		IGNORE_CACHE,

		CACHE_ONLY,

		NETWORK_ONLY,

		CACHE_ELSE_NETWORK,

		NETWORK_ELSE_CACHE,

		CACHE_THEN_NETWORK
	}

	static class FieldConditions extends HashMap<String, Object> {

		private static final long serialVersionUID = 1335482851171864584L;

	}

	static class WhereConditions extends HashMap<String, Object> {

		private static final long serialVersionUID = 3869593792063392549L;

	}
}
