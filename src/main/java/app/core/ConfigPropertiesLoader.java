package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a stream into the owning SettingsManager's properties field by calling its load;
 * IOException passes to the caller.
 */
class ConfigPropertiesLoader implements StreamReader {
    @Override
    public void readStream(InputStream is) throws IOException {
        owner.properties.load(is);
    }

    final SettingsManager owner;

    ConfigPropertiesLoader(SettingsManager mgr) {
        owner = mgr;
    }
}
