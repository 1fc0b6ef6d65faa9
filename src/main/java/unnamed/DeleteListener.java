/*
 * Completes a delete task. The reply goes through the request's own check, then the task's object,
 * if there is one, is marked deleted, and the callback gets a null value or the error.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response.Listener;

import org.json.JSONObject;

class DeleteListener implements Listener<JSONObject> {

	final DeleteTask owner;

	public DeleteListener(final DeleteTask owner) {
		this.owner = owner;
	}

	public void handleResponse(JSONObject response) {
		try {
			// If this check throws, the object is left unmarked.
			owner.request.handleResponse(response);

			if (owner.object != null) {
				owner.object.setDeleted(true);
			}
			owner.finish(owner.callback, null, null, owner.request);
		} catch (LASException e) {
			owner.finish(owner.callback, null, e, owner.request);
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

}
