/*
 * Static entry point that creates a query-string builder for the given query text.
 */
package com.teltavo;

public class ESQueryBuilders {

	public static ESQueryStringQueryBuilder queryString(String queryString) {
		return new ESQueryStringQueryBuilder(queryString);
	}
}
