package unnamed;

import com.teltavo.LASCloudConfig;
import com.teltavo.LASCloudConfigManager;
import com.teltavo.LASLog;
import com.teltavo.callback.ConfigCallback;
import com.teltavo.exception.LASException;

import java.util.Map;
import java.util.Set;

/**
 * Merges the fetched values of the observed keys into the current config, stores it, and tells
 * the observers of each key whose value changed.
 */
public final class ObservedKeysCallback extends ConfigCallback {

    final Set<String> keys;

    public ObservedKeysCallback(Set<String> keys) {
        super();
        this.keys = keys;
    }

    @Override
    public void done(LASCloudConfig config, LASException e) {
        if (e != null) {
            LASLog.e("ObservedKeysCallback", e);
            return;
        }
        LASCloudConfig current = LASCloudConfig.getCurrentCloudConfig();
        Map<String, Object> changes = LASCloudConfig.applyChanges(current, config, keys);
        LASCloudConfig.saveCurrentConfig(current);
        for (String key : changes.keySet()) {
            LASCloudConfigManager.getObserverRegistry().notifyObservers(key, current);
        }
    }
}
