/*
 * Holds the object to refresh with its request and callback; execute sends a JSON object request
 * and ObjectFetchListener fills the same object from the reply.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;

class ObjectFetchTask<T extends LASObject> extends ApiTask {

    ApiRequest request;
    T object;
    LASCallback<T> callback;

    ObjectFetchTask(T object, ApiRequest request, LASCallback<T> callback) {
        this.object = object;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new ObjectFetchListener(this), callback);
    }

}
