/*
 * Builds and runs one request against the private file store. The operation it performs follows
 * from the constructor used, and the isCopy, isMove, isUpload and related checks pick the url, the
 * HTTP method and the body. execute registers uploads and downloads as cancellable tasks, then
 * hands the request to the task for its kind. handleResponse, called back from those tasks,
 * unregisters the transfer, turns a cancelled transfer into an error, and stores either the body
 * or the error it carries.
 */
package unnamed;

import android.net.Uri;
import android.util.Base64;

import com.android.volley.Request;
import com.android.volley.Response;
import com.teltavo.LASCryptor;
import com.teltavo.LASPrivateFile;
import com.teltavo.LASPrivateFileManager;
import com.teltavo.callback.LASCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.external.cryptonode.jncryptor.CryptorException;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * One operation on the user's private file store, under <code>privatefiles</code>: the data of a
 * file travels encrypted with {@link LASCryptor}, as Base64 in the JSON body.
 */
public class FileOperation extends ApiRequest {
    private final LASPrivateFile file;
    private LASPrivateFile target;
    private String targetPath;
    private boolean overwrite;
    private boolean recursive;
    private int permission;
    private ProgressCallback progress;
    /**
     * Set by the registered task's onCancel and read in handleResponse. It is volatile so that a
     * write from another thread is seen.
     */
    private volatile boolean cancelled;
    /**
     * The registry id from LASPrivateFileManager.addTask. It is set only for uploads and downloads
     * and stays null otherwise.
     */
    private String taskId;

    /** Copy or move. */
    public FileOperation(ClientContext context, LASPrivateFile file, LASPrivateFile target, boolean overwrite) {
        this(context, file);
        this.target = target;
        this.overwrite = overwrite;
        // The target is checked after the one-argument constructor has already checked the file
        // and its remote path.
        Validator.assertNotNull(target, "target");
    }

    /** Create a folder, delete or share. */
    public FileOperation(ClientContext context, LASPrivateFile file) {
        super(context);
        this.file = file;
        Validator.assertNotNull(file, "file");
        Validator.assertNotNull(file.getRemotePath(), "remotePath");
    }

    /** Download to targetPath, or into the SDK's files folder when it is null. */
    public FileOperation(ClientContext context, LASPrivateFile file, String targetPath, ProgressCallback progress) {
        this(context, file);
        this.targetPath = targetPath;
        this.progress = progress;
    }

    /** Read the metadata, with the folder's contents. */
    public FileOperation(ClientContext context, LASPrivateFile file, boolean recursive) {
        this(context, file);
        this.recursive = recursive;
    }

    /** Upload the file's local data. */
    public FileOperation(ClientContext context, LASPrivateFile file, int permission, boolean overwrite, ProgressCallback progress) {
        this(context, file);
        this.permission = permission;
        this.overwrite = overwrite;
        this.progress = progress;
        // An upload needs a local path, because buildBody reads the bytes from it.
        Validator.assertNotNull(file.getLocalPath(), "localPath");
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl() + "privatefiles";
        // Copy, move, folder creation and share use fixed endpoints and carry the paths in the
        // body. The rest address the file by its path in the url.
        if (isCopy()) {
            return url + "/copy";
        } else if (isMove()) {
            return url + "/move";
        } else if (isCreateFolder()) {
            return url + "/folder";
        } else if (isShare()) {
            return url + "/share";
        }
        // The path is encoded with slashes kept. For the path /docs/a b.txt, the url ends with
        // privatefiles/docs/a%20b.txt.
        url += Uri.encode(file.getAbsoluteRemotePath(), "/");
        // A listing adds its flags, for example ?list=true&recursive=false.
        return isFindFiles() ? url + "?list=true&recursive=" + recursive : url;
    }

    @Override
    int getRequestType() {
        // Download and listing use GET, delete uses DELETE, and upload uses PUT. Copy, move,
        // folder creation and share all fall through to POST.
        if (isDownload() || isFindFiles()) {
            return Request.Method.GET;
        } else if (isDelete()) {
            return Request.Method.DELETE;
        }
        return isUpload() ? Request.Method.PUT : Request.Method.POST;
    }

    @Override
    String buildBody() {
        // GET and DELETE requests carry no body.
        if (getRequestType() == Request.Method.GET || getRequestType() == Request.Method.DELETE) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            if (isCopy() || isMove()) {
                json.put("from", file.getAbsoluteRemotePath());
                json.put("to", target.getAbsoluteRemotePath());
                json.put("overwrite", overwrite);
            } else if (isUpload()) {
                // The whole local file is read into memory, encrypted, and Base64-encoded without
                // line breaks into the data field.
                byte[] data = FileHandles.absolute(new File(file.getLocalPath())).readBytes();
                json.put("data", Base64.encodeToString(LASCryptor.getInstance().encrypt(data), Base64.NO_WRAP));
                json.put("Content-Type", file.getMimeType());
                json.put("overwrite", overwrite);
                json.put("permission", permission);
                // Progress jumps straight to 100 once the body is built, before the request is
                // sent. No values in between are reported.
                if (progress != null) {
                    progress.internalDone(100, null);
                }
            } else {
                // The remaining POST operations send only the file's absolute remote path.
                json.put("path", file.getAbsoluteRemotePath());
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("file", e);
        } catch (CryptorException e) {
            // buildBody declares no checked exception, so an encryption failure is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
        return LASUtils.getString(json);
    }

    @Override
    void handleResponse(JSONObject response) throws LASException {
        // The transfer leaves the task registry first, so a cancelled or failed reply still
        // unregisters it.
        LASPrivateFileManager.removeTask(taskId);
        // A cancelled transfer fails here even when the server reported success.
        if (cancelled) {
            throw new LASException(-1, "cancelled");
        }
        // A 2xx body can still carry errorCode. validate returns that as an exception; otherwise
        // the body becomes the result.
        exception = Validator.validate(response);
        if (exception == null) {
            result = response;
        }
        complete(result, exception);
    }

    public void run(LASCallback callback) {
        execute(callback);
    }

    @Override
    public void execute(LASCallback<?> callback) {
        if (isUpload() || isDownload()) {
            // a transfer is kept under the id its file holds, so that cancel(file) finds it
            taskId = LASPrivateFileManager.addTask(new ApiTask() {
                @Override
                public void execute() {
                }

                @Override
                public void onCancel() {
                    cancelled = true;
                }
            });
            file.setTargetPath(taskId);
        }
        // Each kind goes to the task that applies its reply to the file objects. Delete, listing
        // and download fall through to ResultTask.
        if (isUpload() || isCreateFolder()) {
            new SaveObjectWithStoreTask(file, this, callback).execute();
        } else if (isCopy() || isMove()) {
            new SaveFileObjectTask(target, file, this, callback).execute();
        } else if (isShare()) {
            new FileShareTask(file, this, callback).execute();
        } else {
            new ResultTask(callback).execute();
        }
    }

    /**
     * Delete, metadata and download: the reply marks the file deleted, fills its metadata, or
     * carries the data, which is decrypted and written to the target path.
     */
    private final class ResultTask extends ApiTask {
        final LASCallback callback;

        ResultTask(LASCallback callback) {
            this.callback = callback;
        }

        @Override
        public void execute() {
            requestObject(FileOperation.this, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The response check runs first, so a cancelled or failed reply reaches
                        // the catch before the file object is touched.
                        handleResponse(response);
                        Object value = null;
                        if (isDelete()) {
                            file.markDeleted(response);
                        } else if (isFindFiles()) {
                            file.applyFullJson(response);
                            value = file;
                        } else {
                            // Any other kind reaching here is a download, and the callback gets
                            // the absolute path of the written file.
                            value = save(response);
                        }
                        finish(callback, value, null, FileOperation.this);
                    } catch (LASException e) {
                        finish(callback, null, e, FileOperation.this);
                    }
                }
            }, callback);
        }

        private String save(JSONObject response) throws LASException {
            try {
                // Reverses the upload encoding: Base64 decoding without wrapping, then decryption.
                byte[] data = LASCryptor.getInstance().decrypt(Base64.decode(response.optString("data"), Base64.NO_WRAP));
                FileHandles.FileHandle handle = targetPath != null
                        ? FileHandles.absolute(new File(targetPath))
                        : FileHandles.absolute(LASPrivateFile.getFilesHandle(), file.getRelativeRemotePath());
                // Parent folders are created first, so writing to a new nested path can succeed.
                handle.getFile().getParentFile().mkdirs();
                handle.writeBytes(data);
                // From here on the file object points at the written copy.
                file.setLocalPath(handle.getFile().getAbsolutePath());
                if (progress != null) {
                    progress.internalDone(100, null);
                }
                return handle.getFile().getAbsolutePath();
            } catch (CryptorException e) {
                throw new LASException(e);
            }
        }
    }
}
