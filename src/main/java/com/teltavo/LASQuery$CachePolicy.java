package com.teltavo;

/**
 * User can specify different behaviours of how the query checks its local cache.
 */
public enum LASQuery$CachePolicy {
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
