/*
 * Bundles a file, an optional store, a request and a callback; execute sends the request with a
 * SaveFileObjectListener, which reads these fields when the reply arrives.
 */
package unnamed;

import com.teltavo.LASPrivateFile;
import com.teltavo.callback.LASCallback;

class SaveFileObjectTask extends ApiTask {

  ApiRequest request;
  LASPrivateFile fileStore;
  LASPrivateFile file;
  LASCallback callback;

  SaveFileObjectTask(LASPrivateFile file, LASPrivateFile fileStore, ApiRequest request,
      LASCallback callback) {
    this.file = file;
    this.fileStore = fileStore;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void execute() {
    requestObject(request, new SaveFileObjectListener(this), callback);
  }

}
