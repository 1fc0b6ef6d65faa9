/*
 * Handles the reply of a CoinBalanceTask: after the request validates it, the "coin" field is
 * passed to the callback as an Integer.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class CoinBalanceListener implements Response.Listener<JSONObject> {

    final CoinBalanceTask task;

    CoinBalanceListener(CoinBalanceTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);
            // optInt yields 0 when "coin" is absent or not numeric, so such a reply reports a zero
            // balance instead of an error.
            int result = response.optInt("coin");
            task.finish(task.callback, result, null, task.request);

        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }
}
