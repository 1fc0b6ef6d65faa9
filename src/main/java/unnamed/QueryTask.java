package unnamed;

import android.text.TextUtils;

import com.teltavo.LASObject;
import com.teltavo.LASQuery;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryTask<T extends LASObject> extends ApiRequest {
  private LASQuery<T> query;

  public QueryTask(ClientContext clientContext, LASQuery<T> query) {
    super(clientContext);
    this.query = query;

    checkQuery();
  }

  @Override
  String buildBody() {
    try {
      if (isCount() && this.query.getLimit() == -1) {
        this.query.setLimit(0); // only retrieve count
      }
      JSONObject params = this.query.toJson();

      // 如果传参列表不存在，原样返回
      JSONObject where = params.optJSONObject("where");
      if (where != null) {
        params.put("where", where.toString());
      }

      if (isCount()) {
        try {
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
    }
    complete(result, exception);
  }

  @Override
  String buildUrl() {
    return getBaseUrl() + "classes/" + query.getClassName() + "/query";
  }

  @Override
  int getRequestType() {
    return 1;
  }

  @Override
  public void execute(LASCallback callback) {
    if (isCount()) {
      new CountTask(this, callback).execute();
    } else if (isFindRequest()) {
      new ObjectListTask<T>(query.getClassName(), QueryTask.this, callback).execute();
    }
  }

  void checkQuery() {
    Validator.assertNotNull(query, "Query");
    if (TextUtils.isEmpty(query.getClassName())) {
      throw LASExceptionHandler.missingClassName();
    }
  }
}
