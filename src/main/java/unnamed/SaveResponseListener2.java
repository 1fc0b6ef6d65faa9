package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class SaveResponseListener2 implements Listener<JSONObject> {

	final DeleteTask owner;

	public SaveResponseListener2(final DeleteTask owner) {
		this.owner = owner;
	}

	public void handleResponse(JSONObject response) {
		try {
			owner.op.handleResponse(response);

			if (owner.object != null) {
				owner.object.setDeleted(true);
			}
			owner.finish(owner.callback, null, null, owner.op);
		} catch (LASException e) {
			owner.finish(owner.callback, null, e, owner.op);
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

}
