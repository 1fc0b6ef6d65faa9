/*
 * Sends a share request as a JSON-object request. FileShareListener then applies the reply to the
 * file and finishes with the callback.
 */
package unnamed;

import com.teltavo.LASPrivateFile;
import com.teltavo.callback.LASCallback;

class FileShareTask extends ApiTask {
    LASPrivateFile file;
    ApiRequest command;
    LASCallback callback;

    FileShareTask(LASPrivateFile file, ApiRequest command, LASCallback callback) {
        this.file = file;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(command, new FileShareListener(this), callback);
    }
}
