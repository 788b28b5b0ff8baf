/*
 * Parses provider files line by line into name/value maps, kept in insertion order and appended to
 * providers. Each loadStream call adds to what earlier calls loaded, and properties is a separate
 * holder.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mail configuration: the address map in {@code properties} and the protocol providers read from
 * provider files, one provider a line as "name=value; name=value" ('#' starts a comment line).
 */
class SettingsManager {

    final java.util.Properties properties = new java.util.Properties();

    final List<Map<String, String>> providers = new ArrayList<Map<String, String>>();

    void loadStream(InputStream is) throws IOException {
        // Input is decoded as UTF-8; this method never closes the reader, so closing the stream is
        // left to the caller.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            Map<String, String> provider = new LinkedHashMap<String, String>();
            for (String item : line.split(";")) {
                int eq = item.indexOf('=');
                // eq > 0 skips items that have no '=' or an empty name; for example, "a=1; =2; b"
                // keeps only a=1.
                if (eq > 0) {
                    // A repeated name on one line replaces the earlier value but keeps its
                    // original position.
                    provider.put(item.substring(0, eq).trim(), item.substring(eq + 1).trim());
                }
            }
            // A line with no valid pair adds nothing.
            if (!provider.isEmpty()) {
                providers.add(provider);
            }
        }
    }
}
