/*
 * Uploads, downloads or deletes a file, depending on the client context. execute picks the task:
 * FileUploadTask, FileDownloader or BooleanResultTask. buildUrl and getRequestType supply the
 * address and the method, and buildHeaders supplies the Content-Type. A download goes to the bare
 * base URL with GET, and handleResponse validates JSON replies before calling complete.
 */
package unnamed;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.android.volley.Request;
import com.teltavo.LASFile;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.Validator;

import java.util.Map;

import org.json.JSONObject;

public class FileCommand<T extends LASFile> extends ApiRequest {
    private T file;
    private String name;
    private int chunkSize;
    private ProgressCallback progressCallback;

    public FileCommand(ClientContext clientContext, T file, int chunkSize, ProgressCallback progressCallback) {
        super(clientContext);
        this.file = file;
        this.chunkSize = chunkSize;
        this.progressCallback = progressCallback;
        checkArguments();
    }

    /**
     * This constructor leaves chunkSize at 0.
     */
    public FileCommand(ClientContext clientContext, T file, ProgressCallback progressCallback) {
        super(clientContext);
        this.file = file;
        this.progressCallback = progressCallback;
        checkArguments();
    }

    @Override
    String buildBody() {
        return null;
    }

    @Override
    Map<String, String> buildHeaders(Map<String, String> headers) {
        // Delete requests get no Content-Type header. Other requests use the file's given MIME
        // type if it is non-empty; otherwise the type is looked up from the file name's extension.
        Map<String, String> requestHeaders = super.buildHeaders(headers);
        if (!isDelete()) {
            String mimeType = file.getGivenMimeType();
            if (TextUtils.isEmpty(mimeType)) {
                // The extension is whatever follows the last dot, so "archive.tar.gz" is looked up
                // as "gz". A name with no dot skips the lookup, and a null lookup result falls
                // back to application/octet-stream.
                if (file.getName() != null && file.getName().lastIndexOf(".") != -1) {
                    String extName = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName);
                }
            }
            requestHeaders.put("Content-Type", mimeType == null ? "application/octet-stream" : mimeType);
        }
        return requestHeaders;
    }

    @Override
    public void execute(LASCallback callback) {
        if (isUpload()) {
            // Do not upload this file if it has not been dirtied.
            if (!file.isDirty()) {
                if (null != callback) {
                    callback.internalDone(null, null);
                }
            } else {
                // The upload task gets this command's retry timeout along with the progress
                // callback.
                new FileUploadTask(file, getRetryTimeoutMs(), this, callback, progressCallback).execute();
            }
        } else if (isDownload()) {
            new FileDownloader(file, callback, progressCallback).execute();
        } else if (isDelete()) {
            new BooleanResultTask<>(this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject jsonResponse) throws LASException {
        exception = Validator.validate(jsonResponse);
        if (exception == null) {
            result = jsonResponse;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl();
        if (isUpload()) {
            String name = file.getName();
            // A missing or empty name is replaced by the current time in milliseconds, so the
            // upload URL becomes "files/" followed by those digits.
            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis() + "";
            }

            url += "files/" + name;
        } else if (isDelete()) {
            url += "files/" + file.getName();
        }
        return url;
    }

    @Override
    int getRequestType() {
        // Only delete uses DELETE; upload and download both report GET here.
        return isDelete() ? Request.Method.DELETE : Request.Method.GET;
    }

    void checkArguments() {
        // Only the delete and upload contexts require a non-null file; the download context is not
        // checked at construction.
        if (isDelete()) {
            Validator.assertNotNull(file, "file");
        } else if (isUpload()) {
            Validator.assertNotNull(file, "file");
        }
    }
}
