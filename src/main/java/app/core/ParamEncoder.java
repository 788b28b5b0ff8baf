/*
 * Collects request parameters into the shared list as key=value strings, URL-encoding only the
 * value as UTF-8 while keys go in as is. For example, key q with value "a b" becomes "q=a+b".
 */
package app.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

final class ParamEncoder implements GraphRequest.ParamCallback {
    final GraphRequest owner;
    final ArrayList params;

    ParamEncoder(GraphRequest owner, ArrayList params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void addParam(String key, String value) throws UnsupportedEncodingException {
        this.params.add(String.format("%s=%s", key, URLEncoder.encode(value, "UTF-8")));
    }
}
