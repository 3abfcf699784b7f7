// Stand-in for Google Tag Manager's com.google.android.gms.tagmanager.Container: the values of a
// container, by key.
package com.google.android.gms.tagmanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Container {

    private final String containerId;
    private final Map<String, Object> values;

    Container(String containerId, Map<String, Object> values) {
        this.containerId = containerId;
        this.values = Collections.unmodifiableMap(new HashMap<String, Object>(values));
    }

    public String getContainerId() {
        return containerId;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    public long getLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0L : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
