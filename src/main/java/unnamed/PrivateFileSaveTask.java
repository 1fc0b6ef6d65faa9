package unnamed;

import com.teltavo.LASPrivateFile;
import com.teltavo.callback.LASCallback;

class PrivateFileSaveTask extends ApiTask {
    LASPrivateFile file;
    ApiRequest command;
    LASCallback callback;

    PrivateFileSaveTask(LASPrivateFile file, ApiRequest command, LASCallback callback) {
        this.file = file;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(command, new PinResponseListener(this), callback);
    }
}
