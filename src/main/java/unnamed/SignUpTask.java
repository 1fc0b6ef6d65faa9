/*
 * Sends a sign-up request through requestObject; the reply reaches a SignUpListener, which uses
 * this task's request, user and callback to update the user and finish.
 */
package unnamed;

import com.teltavo.AbstractUser;
import com.teltavo.callback.LASCallback;

class SignUpTask<T extends AbstractUser> extends ApiTask {

  ApiRequest request;
  AbstractUser user;
  LASCallback<T> callback;

  SignUpTask(AbstractUser user, ApiRequest request, LASCallback<T> callback) {
    this.user = user;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void execute() {
    requestObject(request, new SignUpListener(this), callback);
  }

}
