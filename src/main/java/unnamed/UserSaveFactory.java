/*
 * Gives the data manager a SAVE LASUserRequest for the given user, a new command on each call.
 */
package unnamed;

import com.teltavo.LASDataManager;
import com.teltavo.LASUser;

/**
 * Creates a save command.
 */
public final class UserSaveFactory implements LASDataManager.SaveTaskFactory<LASUser> {

    @Override
    public ApiRequest createSaveCommand(LASUser obj) {
        return new LASUserRequest<LASUser>(ClientContext.SAVE, obj);
    }
}
