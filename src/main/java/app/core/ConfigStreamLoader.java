package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Hands a stream received through StreamReader straight to the owning SettingsManager's
 * loadStream; IOException passes to the caller.
 */
class ConfigStreamLoader implements StreamReader {
    @Override
    public void readStream(InputStream is) throws IOException {
        owner.loadStream(is);
    }

    final SettingsManager owner;

    ConfigStreamLoader(SettingsManager mgr) {
        owner = mgr;
    }
}
