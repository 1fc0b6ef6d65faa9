/*
 * Saves a list of objects in one batch. execute may first save the current user via
 * UserSaveListener; sendBatch then prepares every object and sends a request expecting a JSON
 * array, which SaveAllListener matches back to the list by index.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;

import java.util.List;

class SaveAllTask<T extends LASObject> extends ApiTask {

    ApiRequest request;
    /**
     * Log tag shared with SaveAllListener.
     */
    static final String TAG = SaveAllTask.class.getName();
    List<T> objects;
    LASCallback<T> callback;

    SaveAllTask(List<T> objects, ApiRequest request, LASCallback<T> callback) {
        this.objects = objects;
        this.request = request;
        this.callback = callback;
    }

    private void prepareObjects() {
        if (objects != null) {
            for (T obj : objects) {
                obj.prepareForSave();
            }
        }
    }

    /**
     * Objects are prepared just before sending, so on the user-first path this happens after the
     * user is saved; a null list skips preparation.
     */
    final void sendBatch() {
        prepareObjects();
        requestArray(request, new SaveAllListener(this), callback);
    }

    /**
     * 如果是第三方用户登录，则先向服务端保存该用户，然后再进行批量保存。
     */
    private void saveBatch() {
        LASUser user = LASUser.getCurrentUser();
        if (user != null && user.isFromAuthData()) {
            LASUserRequest userRequest = new LASUserRequest(ClientContext.SAVE, user);
            requestObject(userRequest, new UserSaveListener(this, userRequest, user), callback);
        } else {
            sendBatch();
        }
    }

    @Override
    public void execute() {
        saveBatch();
    }

}
