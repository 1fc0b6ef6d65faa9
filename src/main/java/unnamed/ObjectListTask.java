/*
 * Fetches a list of objects of one class. execute sends the request, ObjectListListener extracts
 * the "results" array, and parseObjects builds one object per element by class name.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ObjectListTask<T extends LASObject> extends ApiTask {

    ApiRequest request;
    LASCallback<List<T>> callback;
    private String className;

    ObjectListTask(String className, ApiRequest request, LASCallback<List<T>> callback) {
        this.className = className;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Builds each element with LASObject.create(className) and loads it with afterFetch, keeping
     * the array order; for example, three JSON entries give a three-element list.
     */
    List<T> parseObjects(JSONArray array) throws LASException {
        if (array == null) {
            throw LASExceptionHandler.notFound();
        }

        List<T> objectList = new ArrayList<T>();
        for (int i = 0, size = array.length(); i < size; i++) {
            try {
                JSONObject objectJson = array.getJSONObject(i);
                LASObject object = LASObject.create(className);
                object.afterFetch(objectJson);
                objectList.add((T) object);
            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            }
        }

        return objectList;
    }

    @Override
    public void execute() {
        requestObject(request, new ObjectListListener(this), callback);
    }

}
