/*
 * Holds a request, callback and optional store; execute sends the request with a
 * SaveObjectWithStoreListener, which applies the reply to the store.
 */
package unnamed;

import com.teltavo.LASPrivateFile;
import com.teltavo.callback.LASCallback;

class SaveObjectWithStoreTask extends ApiTask {

  ApiRequest request;
  LASPrivateFile fileStore;
  LASCallback callback;

  SaveObjectWithStoreTask(LASPrivateFile fileStore, ApiRequest request, LASCallback callback) {
    this.fileStore = fileStore;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void execute() {
    requestObject(request, new SaveObjectWithStoreListener(this), callback);
  }

}
