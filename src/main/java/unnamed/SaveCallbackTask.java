/*
 * Runs command through requestObject with a SaveResponseListener that points back to this task, so
 * the listener can reach command and callback when the reply arrives.
 */
package unnamed;

import com.teltavo.callback.LASCallback;

class SaveCallbackTask extends ApiTask {
    ApiRequest command;
    LASCallback callback;

    SaveCallbackTask(ApiRequest command, LASCallback callback) {
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(command, new SaveResponseListener(this), callback);
    }
}
