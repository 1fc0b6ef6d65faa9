/*
 * Sends single-object or batch requests for stored objects, picking the task, URL, HTTP method and
 * body from the client context. A single-object command works on object and a batch command works
 * on objects; the constructor used decides which one is set. checkArguments runs at construction
 * and, for saves, calls prepareForSave before any body is built. handleResponse validates only
 * non-batch replies.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASObject;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.util.List;

import org.json.JSONObject;

/**
 * Exactly one of object and objects is set, according to the constructor used.
 */
public class ObjectCommand<T extends LASObject> extends ApiRequest {
    private T object;
    private List<T> objects;

    public ObjectCommand(ClientContext clientContext, T object) {
        super(clientContext);
        this.object = object;
        checkArguments();
    }

    public ObjectCommand(ClientContext clientContext, List<T> objects) {
        super(clientContext);
        this.objects = objects;
        checkArguments();
    }

    private void checkNotNull() {
        assertNotNull(this.object);
    }

    private void assertNotNull(LASObject obj) {
        Validator.assertNotNull(obj, "Object");
    }

    private void checkClassName() {
        assertHasClassName(object);
    }

    private void checkObjectId() {
        assertHasObjectId(object);
    }

    private void checkBatchSize() {
        Validator.assertNotNull(objects, "Objects");
        // A batch may hold at most 50 objects; 51 or more throws batchOverflow.
        if (objects.size() > 50) {
            throw LASExceptionHandler.batchOverflow();
        }
    }

    private void assertHasClassName(LASObject obj) {
        if (TextUtils.isEmpty(obj.getClassName())) {
            throw LASExceptionHandler.missingClassName();
        }
    }

    private void assertHasObjectId(LASObject obj) {
        if (TextUtils.isEmpty(obj.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    @Override
    String buildBody() {
        // getRequestType is computed twice here; GET and DELETE requests have no body.
        if (getRequestType() == Request.Method.GET || getRequestType() == Request.Method.DELETE)
            return null;

        // A batch save and a batch delete each build their own batch JSON from objects. A single
        // object sends its encoded fields.
        JSONObject jsonData = isBatchSave()
                ? LASObject.toSaveBatchJson(objects)
                : isBatchDelete()
                ? LASObject.toDeleteBatchJson(objects)
                : object.encodeFields(AssociationEncoder.getAssociationInstance());
        return LASUtils.getString(jsonData);
    }

    @Override
    public void execute(LASCallback callback) {
        // A single-object update runs SaveTask only when needsSave returns true; otherwise the
        // remaining branches are tried.
        if (isUpdate() && needsSave(object, callback)) {
            new SaveTask<T>(object, this, callback).execute();
        } else if (isFetch()) {
            new ObjectFetchTask<T>(object, this, callback).execute();
        } else if (isDelete()) {
            new DeleteTask(object, this, callback).execute();
        } else if (isBatchSave()) {
            new SaveAllTask<T>(objects, this, callback).execute();
        } else if (isBatchDelete()) {
            new BatchDeleteTask<T>(objects, this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject res) throws LASException {
        // Batch replies skip validation and the "number" check here, so complete receives whatever
        // result and exception already hold.
        if (!isBatch()) {
            exception = Validator.validate(res);
            // A validated reply with "number" 0 means nothing matched, so an update or delete is
            // turned into a failure.
            if (res.has("number")
                    && res.optInt("number") == 0
                    && exception == null) {
                if (isUpdate()) {
                    exception = LASExceptionHandler.updateFailed();
                } else if (isDelete()) {
                    exception = LASExceptionHandler.deleteFailed();
                }
            }
            if (exception == null)
                result = res;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl();
        if (!isBatch()) {
            // For example, class "Post" with objectId "a1" gives "classes/Post/a1"; without an id
            // the URL stays at "classes/Post".
            url = url + "classes/" + object.getClassName();
            if (!TextUtils.isEmpty(object.getObjectId())) {
                url = url + "/" + object.getObjectId();
            }
        } else if (isBatch()) {
            url = url + "batch";
        }

        return url;
    }

    @Override
    int getRequestType() {
        // Every batch request is a POST. For single objects, fetch uses GET, delete and delete-all
        // use DELETE, and an update with no objectId stays POST to create the object. Any other
        // case uses PUT.
        int requestType = Request.Method.POST;
        if (!isBatch()) {
            if (isFetch()) {
                requestType = Request.Method.GET;
            } else if (isDelete() || isDeleteAll()) {
                requestType = Request.Method.DELETE;
            } else if (!isUpdate() || !TextUtils.isEmpty(object.getObjectId())) {
                requestType = Request.Method.PUT;
            }
        }

        return requestType;
    }

    void checkArguments() {
        // Batch and delete-all commands skip the single-object checks; only batch commands check
        // size and elements here.
        if (isBatch() || isDeleteAll()) {
            if (isBatch()) {
                checkBatchSize();
                if (isBatchDelete()) {
                    // Each object in a batch delete needs a class name and an objectId. The null
                    // check comes first so the later checks never see null.
                    for (T ele : objects) {
                        assertNotNull(ele);
                        assertHasClassName(ele);
                        assertHasObjectId(ele);
                    }
                } else {
                    for (T ele : objects) {
                        assertNotNull(ele);
                        assertHasClassName(ele);
                        // Batch saves need only a class name per object; each object is then
                        // prepared for saving at construction.
                        ele.prepareForSave();
                    }
                }
            }
        } else {
            checkNotNull();
            checkClassName();
            // Fetch and delete need an objectId, while an update may run without one and create
            // the object.
            if (isFetch() || isDelete()) {
                checkObjectId();
            }
            if (isUpdate()) {
                object.prepareForSave();
            }
        }
    }
}
