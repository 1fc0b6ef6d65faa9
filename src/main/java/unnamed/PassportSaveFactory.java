/*
 * Gives the data manager a SAVE PassportCommand for a passport; constructing it validates and
 * prepares the passport.
 */
package unnamed;

import com.teltavo.LASDataManager;
import com.teltavo.LASPassport;

/**
 * Creates a save command.
 */
public final class PassportSaveFactory implements LASDataManager.SaveTaskFactory<LASPassport> {

    @Override
    public ApiRequest createSaveCommand(LASPassport obj) {
        return new PassportCommand<LASPassport>(ClientContext.SAVE, obj);
    }
}
