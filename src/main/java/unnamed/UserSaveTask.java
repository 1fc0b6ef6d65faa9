package unnamed;

import com.teltavo.AbstractUser;
import com.teltavo.callback.LASCallback;

class UserSaveTask<T extends AbstractUser> extends ApiTask {

  ApiRequest request;
  AbstractUser user;
  LASCallback<T> callback;

  UserSaveTask(AbstractUser user, ApiRequest request, LASCallback<T> callback) {
    this.user = user;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void execute() {
    requestObject(request, new UserSaveListener2(this), callback);
  }

}
