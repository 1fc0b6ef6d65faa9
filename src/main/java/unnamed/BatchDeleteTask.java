/*
 * Holds the objects, request and callback of a batch delete. When run, it sends the request
 * expecting a JSON array, which BatchDeleteListener checks against the number of objects.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;

import java.util.List;

class BatchDeleteTask<T extends LASObject> extends ApiTask {

    List<T> objects;
    LASCallback<Integer> callback;
    private ApiRequest request;

    BatchDeleteTask(List<T> objects, ApiRequest request, LASCallback<Integer> callback) {
        this.objects = objects;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestArray(request, new BatchDeleteListener(this), callback);
    }

}
