/*
 * Holds the user, request and callback of one logout so that LogoutListener can read them through
 * its task reference; execute sends the request with that listener, and the callback also goes to
 * requestObject.
 */
package unnamed;

import com.teltavo.AbstractUser;
import com.teltavo.callback.LASCallback;

class LogoutTask<T extends AbstractUser> extends ApiTask {

    ApiRequest request;
    T user;
    LASCallback<T> callback;

    LogoutTask(T user, ApiRequest request, LASCallback<T> callback) {
        this.user = user;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new LogoutListener(this), callback);
    }

}
