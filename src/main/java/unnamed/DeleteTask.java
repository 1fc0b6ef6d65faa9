package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;

class DeleteTask extends ApiTask {

	LASObject object;
	ApiRequest op;

	LASCallback<Integer> callback;

	DeleteTask(LASObject object, ApiRequest op, LASCallback<Integer> callback) {
		this.object = object;
		this.op = op;
		this.callback = callback;
	}

	@Override
	public void execute() {
		requestObject(op, new SaveResponseListener2(this), callback);
	}

}
