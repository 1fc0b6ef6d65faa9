/*
 * Saves one object through its request. When the object is not the current user, execute goes
 * through saveWithUser, which may first save the current user; UserObjectSaveListener then calls
 * saveObject once that succeeds.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;

class ObjectSaveTask<T extends LASObject> extends ApiTask {

    ApiRequest request;
    LASCallback<T> callback;
    private LASObject object;

    ObjectSaveTask(LASObject object, ApiRequest request, LASCallback<T> callback) {
        this.object = object;
        this.request = request;
        this.callback = callback;
    }

    /**
     * A task with no object still sends its request, just without preparation.
     */
    private void prepareObject() {
        if (object != null) {
            object.prepareForSave();
        }
    }

    /**
     * prepareForSave runs just before sending, so on the user-first path it happens only after the
     * user save completed; it is package-private so UserObjectSaveListener can call it.
     */
    final void saveObject() {
        prepareObject();
        requestObject(request, new ObjectSaveListener(this), callback);
    }

    /**
     * 如果是第三方用户登录，则先向服务端保存该用户，然后再保存对象。
     */
    private void saveWithUser() {
        LASUser user = LASUser.getCurrentUser();
        if (user != null && user.isFromAuthData()) {
            LASUserRequest userRequest = new LASUserRequest(ClientContext.SAVE, user);
            requestObject(userRequest, new UserObjectSaveListener(this, userRequest, user), callback);
        } else {
            saveObject();
        }
    }

    @Override
    public void execute() {
        // Saving the current user itself skips the user-first step.
        if (object instanceof LASUser && ((LASUser) object).isCurrent()) {
            saveObject();
        } else {
            saveWithUser();
        }
    }

}
