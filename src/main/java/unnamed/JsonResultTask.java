/*
 * Sends a request expecting a JSON object and lets JsonResultListener decode the reply into the
 * callback's result type.
 */
package unnamed;

import com.teltavo.callback.LASCallback;

class JsonResultTask<T> extends ApiTask {

    ApiRequest request;
    LASCallback<T> callback;

    JsonResultTask(ApiRequest request, LASCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new JsonResultListener(this), callback);
    }

}
