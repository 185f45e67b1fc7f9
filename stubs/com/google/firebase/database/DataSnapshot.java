// Stand-in for the Firebase Realtime Database client (its server can't be had): one node of the
// JSON tree that was read.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** The value: null for a missing node, the leaf itself, or a map or list of the children. */
    public Object getValue() {
        return toValue(node);
    }

    /** The children in stored order; a list's children are keyed "0", "1", ... */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                String childKey = keys.next();
                children.add(new DataSnapshot(childKey, ((JSONObject) node).opt(childKey)));
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) node).opt(i)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return ((List<DataSnapshot>) getChildren()).size();
    }

    private static Object toValue(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return null;
        }
        if (node instanceof JSONObject || node instanceof JSONArray) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (DataSnapshot child : new DataSnapshot(null, node).getChildren()) {
                map.put(child.key, child.getValue());
            }
            return node instanceof JSONArray ? new ArrayList<>(map.values()) : map;
        }
        return node;
    }
}
