/*
 * Holds the object, request and integer callback for one delete call. execute hands the request to
 * the inherited requestObject, together with a DeleteListener bound to this task.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;

class DeleteTask extends ApiTask {

	LASObject object;
	ApiRequest request;

	LASCallback<Integer> callback;

	DeleteTask(LASObject object, ApiRequest request, LASCallback<Integer> callback) {
		this.object = object;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void execute() {
		requestObject(request, new DeleteListener(this), callback);
	}

}
