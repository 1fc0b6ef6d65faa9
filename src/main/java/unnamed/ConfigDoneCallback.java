/*
 * Wraps a ConfigCallback so a config fetched without error is saved as the current config before
 * the wrapped callback, if any, sees it; on error nothing is saved.
 */
package unnamed;

import com.teltavo.LASCloudConfig;
import com.teltavo.callback.ConfigCallback;
import com.teltavo.exception.LASException;

/**
 * Stores a successfully fetched config before passing the result on.
 */
public final class ConfigDoneCallback extends ConfigCallback {

    final ConfigCallback callback;

    public ConfigDoneCallback(ConfigCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void done(LASCloudConfig config, LASException e) {
        if (e == null) {
            LASCloudConfig.saveCurrentConfig(config);
        }
        if (callback != null) {
            callback.internalDone(config, e);
        }
    }

}
