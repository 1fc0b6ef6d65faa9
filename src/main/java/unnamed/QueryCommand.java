/*
 * Runs count and find queries for one class with a POST to "classes/<class>/query". The body is
 * the query's JSON, adjusted for counting. Count requests go through CountTask. Find requests go
 * through find, which follows the query's cache policy and may serve results from the cache, the
 * network or both. Successful find replies are also passed to query.onNetworkDone.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASObject;
import com.teltavo.LASQuery;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class QueryCommand<T extends LASObject> extends ApiRequest {
  private LASQuery<T> query;

  public QueryCommand(ClientContext clientContext, LASQuery<T> query) {
    super(clientContext);
    this.query = query;

    checkArguments();
  }

  @Override
  String buildBody() {
    try {
      JSONObject params = this.query.toJson();
      // A count with no limit set (-1) sends limit 0, so the server returns the count without any
      // rows.
      if (isCount() && this.query.getLimit() == -1) {
        params.put("limit", 0); // only retrieve count
      }

      // 如果传参列表不存在，原样返回
      JSONObject where = params.optJSONObject("where");
      if (where != null) {
        // The where clause is sent as a JSON string rather than as a nested object.
        params.put("where", where.toString());
      }

      if (isCount()) {
        try {
          // "count":1 is added for every count request, whatever limit was set.
          params.put("count", 1);
        } catch (JSONException e) {
          throw LASExceptionHandler.encodeJsonError("count", e);
        }
      }

      return LASUtils.getString(params);
    } catch (JSONException e) {
      throw LASExceptionHandler.encodeJsonError("query", e);
    }
  }

  @Override
  void handleResponse(JSONObject json) throws LASException {
    exception = Validator.validate(json);
    if (exception == null) {
      result = json;
      // Only find replies are handed to the query's onNetworkDone; count replies are not.
      if (isFindRequest()) {
        query.onNetworkDone(json);
      }
    }
    complete(result, exception);
  }

  @Override
  String buildUrl() {
    return getBaseUrl() + "classes/" + query.getClassName() + "/query";
  }

  @Override
  int getRequestType() {
    return Request.Method.POST;
  }

  @Override
  public void execute(LASCallback callback) {
    // Count goes to CountTask and find goes to find; any other context starts nothing.
    if (isCount()) {
      new CountTask(this, callback).execute();
    } else if (isFindRequest()) {
      find(callback);
    }
  }

  void checkArguments() {
    // Every query needs a class name, because buildUrl puts it in the path.
    Validator.assertNotNull(query, "Query");
    if (TextUtils.isEmpty(query.getClassName())) {
      throw LASExceptionHandler.missingClassName();
    }
  }

  /** Runs a find as the query's cache policy says: from the cache, the network, or both. */
  private void find(final LASCallback callback) {
    LASQuery.CachePolicy policy = query.getCachePolicy();
    final ObjectListTask<T> cacheTask = new ObjectListTask<T>(query.getClassName(), this, callback);
    // IGNORE_CACHE and NETWORK_ONLY never read the cache, so cached stays null for them.
    final String cached = policy == LASQuery.CachePolicy.IGNORE_CACHE
        || policy == LASQuery.CachePolicy.NETWORK_ONLY ? null : query.getCachedResult();
    // A cached result is delivered at once for every policy except NETWORK_ELSE_CACHE.
    // CACHE_THEN_NETWORK then also goes to the network, so its callback can fire twice.
    if (cached != null && policy != LASQuery.CachePolicy.NETWORK_ELSE_CACHE) {
      fromCache(cacheTask, cached);
      if (policy != LASQuery.CachePolicy.CACHE_THEN_NETWORK) {
        return;
      }
    } else if (policy == LASQuery.CachePolicy.CACHE_ONLY) {
      cacheTask.finish(callback, null, LASExceptionHandler.notFound("cache"), this);
      return;
    }
    // Every remaining policy except NETWORK_ELSE_CACHE goes to the network with the caller's
    // callback.
    if (policy != LASQuery.CachePolicy.NETWORK_ELSE_CACHE) {
      new ObjectListTask<T>(query.getClassName(), this, callback).execute();
      return;
    }
    // NETWORK_ELSE_CACHE tries the network first. Only on an error, and only when a cached result
    // exists, is that result delivered instead. cacheTask still holds the original callback.
    new ObjectListTask<T>(query.getClassName(), this, new LASCallback<List<T>>() {
      @Override
      public void internalDone(List<T> objects, LASException e) {
        if (e != null && cached != null) {
          fromCache(cacheTask, cached);
        } else if (callback != null) {
          callback.internalDone(objects, e);
        }
      }
    }).execute();
  }

  /**
   * Parses the "results" array of the cached JSON and delivers it through the task's callback.
   * Unreadable cached JSON is thrown as parseJsonError, while an LASException from parsing the
   * objects is passed to the callback.
   */
  private void fromCache(ObjectListTask<T> task, String cached) {
    try {
      task.finish(task.callback, task.parseObjects(new JSONObject(cached).optJSONArray("results")), null, this);
    } catch (JSONException e) {
      throw LASExceptionHandler.parseJsonError(e);
    } catch (LASException e) {
      task.finish(task.callback, null, e, this);
    }
  }
}
