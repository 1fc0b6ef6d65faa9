/*
 * Loads a list of params of one class. execute sends the request, ParamListListener picks out the
 * "results" array, and parseParams creates one object per element, loading each with afterFetch.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.LASParam;
import com.teltavo.LASParamManager;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParamListTask<T extends LASParam> extends ApiTask {

    ApiRequest request;
    LASCallback<List<T>> callback;
    /**
     * Key passed to LASParamManager.saveLocale once a list has been fully parsed.
     */
    private String cacheKey;
    private String className;

    ParamListTask(String className, ApiRequest request, String cacheKey, LASCallback<List<T>> callback) {
        this.className = className;
        this.request = request;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    /**
     * Elements keep the array order; for example, two JSON entries give a two-element list and
     * then one saveLocale call.
     */
    List<T> parseParams(JSONArray array) throws LASException {
        if (array == null) {
            throw LASExceptionHandler.notFound("LASParam");
        }

        List<T> paramList = new ArrayList<T>();
        try {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject paramJson = array.getJSONObject(i);
                LASObject object = LASObject.create(className);
                object.afterFetch(paramJson);
                paramList.add((T) object);
            }
            // Reached only when every element parsed, so a JSONException on any element skips
            // saving the cache key and raises parseJsonError instead.
            cacheParams();
            return paramList;
        } catch (JSONException e) {
            throw LASExceptionHandler.parseJsonError(e);
        }
    }

    private void cacheParams() {
        LASParamManager.saveLocale(cacheKey);
    }

    @Override
    public void execute() {
        requestObject(request, new ParamListListener(this), callback);
    }

}
