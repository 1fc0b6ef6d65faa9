/*
 * Completes a ParamListTask. After the request checks the reply, the "results" array is parsed
 * into params, stored through LASParam.saveCurrentParams, and returned to the callback.
 */
package unnamed;

import com.teltavo.LASParam;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ParamListListener implements Response.Listener<JSONObject> {

    final ParamListTask task;

    ParamListListener(ParamListTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);

            JSONArray array = task.request.getResponse().optJSONArray("results");
            // An absent or empty array fails with notFound("LASParam") before parsing, so
            // saveCurrentParams is not called.
            if (array == null || array.length() == 0) {
                throw LASExceptionHandler.notFound("LASParam");
            }

            List paramList = task.parseParams(array);
            // Params are stored before the callback runs.
            LASParam.saveCurrentParams(paramList);
            task.finish(task.callback, paramList, null, task.request);

        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
