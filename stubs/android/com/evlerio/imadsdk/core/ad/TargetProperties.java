// Stand-in for the evlerio IMAd SDK (imadsdk), which can't be had here.
// Targeting key/value pairs sent with a load; the stand-in keeps them but serves the same
// placeholder whatever they say.
package com.evlerio.imadsdk.core.ad;

import java.util.LinkedHashMap;
import java.util.Map;

public class TargetProperties {

    private final Map<String, String> properties = new LinkedHashMap<>();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
