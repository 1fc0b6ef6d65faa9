/*
 * Gives the data manager a new SAVE RoleCommand for the given role on each call.
 */
package unnamed;

import com.teltavo.LASDataManager;
import com.teltavo.LASRole;

public final class RoleSaveFactory implements LASDataManager.SaveTaskFactory<LASRole> {

    @Override
    public ApiRequest createSaveCommand(LASRole obj) {
        return new RoleCommand<LASRole>(ClientContext.SAVE, obj);
    }
}
