/*
 * Wraps a String-to-String map as Serializable; the constructor keeps the given map object and
 * getMap returns that same object, not a copy.
 */
package cn.drabefen.beautychat.data;

import java.io.Serializable;
import java.util.Map;

public class SerializableStringMap implements Serializable {
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public SerializableStringMap(Map<String, String> map) {
        this.map = map;
    }
}
