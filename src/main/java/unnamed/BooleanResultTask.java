/*
 * Sends its request as a JSON object call and lets BooleanResultListener turn the "success" flag
 * into the callback outcome.
 */
package unnamed;

import com.teltavo.callback.LASCallback;

class BooleanResultTask<T> extends ApiTask {

    LASCallback<T> callback;
    ApiRequest request;

    BooleanResultTask(ApiRequest request, LASCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new BooleanResultListener(this), callback);
    }

}
