package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;

import java.util.List;

class BatchSaveTask<T extends LASObject> extends ApiTask {

    List<T> objects;
    LASCallback<Integer> callback;
    private ApiRequest request;

    BatchSaveTask(List<T> objects, ApiRequest request, LASCallback<Integer> callback) {
        this.objects = objects;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestArray(request, new BatchSaveListener(this), callback);
    }

}
