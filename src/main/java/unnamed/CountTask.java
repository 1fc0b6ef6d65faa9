/*
 * Holds a request and an integer callback; execute sends the request with a CountResponseListener
 * that reports the count.
 */
package unnamed;

import com.teltavo.callback.LASCallback;

class CountTask extends ApiTask {

  ApiRequest request;
  LASCallback<Integer> callback;

  CountTask(ApiRequest request, LASCallback<Integer> callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void execute() {
    requestObject(request, new CountResponseListener(this), callback);
  }

}
