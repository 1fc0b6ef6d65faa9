package com.teltavo;

import com.teltavo.callback.DeleteCallback;
import com.teltavo.callback.DownloadCallback;
import com.teltavo.callback.GetMetaDataCallback;
import com.teltavo.callback.ProgressCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.ShareCallback;
import com.teltavo.external.cryptonode.jncryptor.CryptorException;
import com.teltavo.utils.LASUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.ApiTask;
import unnamed.ClientContext;
import unnamed.FileOperation;

/**
 * The {@code LASPrivateFileManager} is used to upload, download, insert,
 * delete, copy, move or share data of LASPrivateFile object. Any function
 * in LASPrivateFileManager can be done asynchronously. 
 */
public final class LASPrivateFileManager {

    private static final Map<String, ApiTask> tasks = new ConcurrentHashMap<>();

    private static final Object lock = new Object();

    static {
        /** restore session key. */
        LASUser currentUser = LASUser.getCurrentUser();
        if(currentUser != null) {
            String masterKey = currentUser.getMasterKey();
            if(masterKey != null) {
                LASCryptor.restoreSession(masterKey);
            }
        }
    }

    /** Creates a new LASPrivateFileManager. */
    private LASPrivateFileManager() { }

    /**
     * Adds current task.
     *
     * @param task Incomplete task being performed.
     * @return an unique identifier (key) for the task.
     */
    public static String addTask(ApiTask task)
    {
        synchronized(lock) {
            String temporaryId = LASUtils.getUUID();
            tasks.put(temporaryId, task);
            return temporaryId;
        }
    }

    /**
     * Removes a task based on its id.
     *
     * @param taskId An unique identifier for a task.
     */
    public static void removeTask(String taskId) {
        synchronized(lock) {
            if(taskId != null) {
                tasks.remove(taskId);
            }
        }
    }

    /**
     * Cancels all tasks and removes them from the task list.
     */
    public static void cancel() {
        synchronized(lock) {
            Iterator<Map.Entry<String, ApiTask>> iterator = tasks.entrySet().iterator();
            while(iterator.hasNext()) {
                ApiTask task = iterator.next().getValue();
                task.onCancel();
            }
            tasks.clear();
        }
    }

    /**
     * Cancels the task of the given LASPrivateFile object.
     * @param privateFile The incomplete data being upload of LASPrivateFile
     *                    object.
     */
    public static void cancel(LASPrivateFile privateFile) {
        synchronized(lock) {
            String targetPath = privateFile.getTargetPath();
            if(targetPath != null) {
                ApiTask task = tasks.get(targetPath);
                if(task != null) {
                    task.onCancel();
                    tasks.remove(targetPath);
                }
            }
        }
    }

    /**
     * Copy a LASPrivateFile under background.
     *
     * @param fileObject The LASPrivateFile object represents the file
     *                   has to be copied.
     * @param targetObject The LASPrivateFile object represents where file
     *                     should be copied to.
     * @param overwrite {@code boolean} value whether to overwrite existing
     *                  file of the target destination or not.
     * @param callback The callback executed when copying task is complete.
     */
    public static void copyInBackground(LASPrivateFile fileObject,
                                        LASPrivateFile targetObject,
                                        boolean        overwrite,
                                        SaveCallback   callback)
    {
        FileOperation operation = new FileOperation(ClientContext.COPY, fileObject,
                                                    targetObject, overwrite);
        operation.run(callback);
    }

    /**
     * Creates a directory under background.
     *
     * @param privateFile The LASPrivateFile object to be crated.
     * @param callback The callback executed when file is created.
     */
    public static void createDirectoryInBackground(LASPrivateFile privateFile,
                                                   SaveCallback   callback)
    {
        FileOperation operation = new FileOperation(ClientContext.CREATE_FOLDER,
                                                    privateFile);
        operation.run(callback);
    }

    /**
     * Decrypts an array of byte data.
     * 
     * @param data An array of data has to be decrypted.
     * @return Decrypted an array of byte data.
     * @throws CryptorException Failed when decrypt data.
     */
    public static byte[] decryptData(byte[] data)
            throws CryptorException {
        LASCryptor cryptor = LASCryptor.getInstance();
        byte[] result = cryptor.decrypt(data);
        return result;
    }

    /**
     * Delete a LASPrivateFile of a directory or multiple files under
     * background.
     *
     * @param privateFile The LASPrivateFile objects hold the files or directory
     *                    to be removed.
     * @param callback The callback executes after delete file/folder task has
     *                 been completed.
     */
    public static void deleteInBackground(LASPrivateFile privateFile,
                                          DeleteCallback callback) {
        FileOperation operation = new FileOperation(ClientContext.DELETE,
                privateFile);
        operation.run(callback);
    }

    /**
     * Encrypts an array of byte data.
     * 
     * @param data An array of data has to be encrypted.
     * @return Encrypted an array of byte data.
     * @throws CryptorException Failed when encrypt data.
     */
    public static byte[] encryptData(byte[] data)
            throws CryptorException {
        LASCryptor cryptor = LASCryptor.getInstance();
        byte[] encrypted = cryptor.encrypt(data);
        return encrypted;
    }

    /**
     * Downloads data of this LASPrivateFile object under background.
     *
     * @param privateFile The LASPrivateFile object including the file data
     *                    to be downloaded.
     * @param callback The callback executed when file is downloaded.
     *
     * @see DownloadCallback
     */
    public static void getDataInBackground(LASPrivateFile   privateFile,
                                           DownloadCallback callback)
    {
        new FileOperation(ClientContext.DOWNLOAD, privateFile, null, null).run(callback);
    }

    /**
     * Downloads data of this LASPrivateFile object under background with
     * a progress callback.
     *
     * @param privateFile The LASPrivateFile object including the file data
     *                    to be downloaded.
     * @param callback The callback executed when file is downloaded.
     * @param progress The callback is invoked to report progress for the get
     *                 data.
     *
     * @see DownloadCallback
     * @see ProgressCallback
     */
    public static void getDataInBackground(LASPrivateFile   privateFile,
                                           DownloadCallback callback,
                                           ProgressCallback progress)
    {
        new FileOperation(ClientContext.DOWNLOAD,
                          privateFile, null, progress).run(callback);
    }

    /**
     * Downloads data of this LASPrivateFile object under background with
     * a progress callback, storing it at the given target path.
     *
     * @param privateFile The LASPrivateFile object including the file data
     *                    to be downloaded.
     * @param targetPath The target path where binary data of the file should
     *                   be stored.
     * @param callback The callback executed when file is downloaded.
     * @param progress The callback is invoked to report progress for the get
     *                 data.
     *
     * @see DownloadCallback
     * @see ProgressCallback
     */
    public static void getDataInBackground(LASPrivateFile privateFile,
                                           String targetPath,
                                           DownloadCallback callback,
                                           ProgressCallback progress)
    {
        new FileOperation(ClientContext.DOWNLOAD,
                privateFile, targetPath, progress).run(callback);
    }

    /**
     * Retrieves the meta data from any directory.
     *
     * @param privateFile The LASPrivate file directory including the meta
     *                    data to be retrieved.
     * @param recursive {@code true} to list all subfolder of the target
     *                  directory; {@code false} to list flat.
     * @param callback The callback executed when meta data of the file/folder is
     *                 retrieved.
     *
     * @see GetMetaDataCallback
     */
    public static void getMetaDataInBackground(LASPrivateFile    privateFile,
                                               boolean           recursive,
                                               GetMetaDataCallback callback) {
        new FileOperation(ClientContext.FIND_FILES, privateFile, recursive).run(callback);
    }

    /**
     * Moves a LASPrivateFile to another place under background.
     *
     * @param fileObject The LASPrivateFile object represents the file
     *                   has to be moved.
     * @param targetObject The LASPrivateFile object represents where file
     *                     should be moved to.
     * @param overwrite {@code boolean} value whether to overwrite existing
     *                  file of the target destination or not.
     * @param callback The callback executed when moving task is complete.
     */
    public static void moveInBackground(LASPrivateFile fileObject,
                                        LASPrivateFile targetObject,
                                        boolean        overwrite,
                                        SaveCallback   callback)
    {
        FileOperation operation = new FileOperation(ClientContext.MOVE, fileObject,
                                                    targetObject, overwrite);
        operation.run(callback);
    }

    /**
     * Saves this LASPrivateFile object in the system with a callback to report
     * progress under background.
     *
     * @param overwrite This determines whether the existing file will be
     *                  overwritten or not, if the target location is
     *                  similar to the file to be uploaded.
     * @param callback An optional callback executed when file uploading
     *                 has completed.
     * @param progress The callback is invoked to report progress for the
     *                 save.
     */
    public static void saveInBackground(LASPrivateFile fileObject,
                                        boolean        overwrite,
                                        SaveCallback   callback,
                                        ProgressCallback progress)
    {
        FileOperation operation = new FileOperation(ClientContext.UPLOAD,
                                                    fileObject, 0,
                                                    overwrite, progress);
        operation.run(callback);
    }

    /**
     * Saves this LASPrivateFile object in the system with a callback to report
     * progress under background. The file is saved with permission 0 and
     * without overwriting.
     *
     * @param callback An optional callback executed when file uploading
     *                 has completed.
     * @param progress The callback is invoked to report progress for the
     *                 save.
     */
    public static void saveInBackground(LASPrivateFile fileObject,
                                        SaveCallback   callback,
                                        ProgressCallback progress)
    {
        FileOperation operation = new FileOperation(ClientContext.UPLOAD,
                                                    fileObject, 0,
                                                    false, progress);
        operation.run(callback);
    }

    /**
     * Saves this LASPrivateFile object in the system with a permission for file
     * accessibility under background.
     *
     * @param fileObject The instance of LASPrivateFile has to be uploaded.
     * @param permission The permission the file to be saved.
     * @param overwrite This determines whether the existing file will be
     *                  overwritten or not, if the target location is
     *                  similar to the file to be uploaded.
     * @param callback An optional callback executed when file uploading
     *                 has completed.
     * @param progress The callback is invoked to report progress for the
     *                 save.
     */
    public static void saveInBackground(LASPrivateFile fileObject,
                                        int permission,
                                        boolean overwrite,
                                        SaveCallback callback,
                                        ProgressCallback progress)
    {
        FileOperation operation = new FileOperation(ClientContext.UPLOAD,
                fileObject, permission,
                overwrite, progress);
        operation.run(callback);
    }

    /**
     * Shares a LASPrivateFile under background.
     *
     * @param fileObject The LASPrivateFile object including the file/directory
     *                    to be shared.
     * @param callback The callback executed when file/folder is shared.
     *
     * @see ShareCallback
     */
    public static void shareInBackground(LASPrivateFile fileObject, ShareCallback callback) {
        new FileOperation(ClientContext.SHARE, fileObject).run(callback);
    }
}
