// Stand-in for the platform host's form metadata, read from src/main/resources/forms/<formId>.json.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;

public class MainEntityType {
    private final String name;
    private final JSONObject form;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public MainEntityType(String formId, JSONObject form) {
        this.name = form.getString("entity") == null ? formId : form.getString("entity");
        this.form = form;
        addFields(form.getJSONObject("fields"), null);
        JSONObject entries = form.getJSONObject("entries");
        if (entries != null) {
            entries.keySet().forEach(entry -> {
                properties.put(entry, new EntryProp(entry));
                addFields(entries.getJSONObject(entry), entry);
            });
        }
    }

    private void addFields(JSONObject fields, String entry) {
        if (fields == null) {
            return;
        }
        fields.forEach((key, spec) -> {
            String[] parts = spec.toString().split(":", 2);
            String arg = parts.length > 1 ? parts[1] : null;
            properties.put(key, "decimal".equals(parts[0]) ? new DecimalProp(key, arg, entry)
                    : new DynamicProperty(key, parts[0], arg, entry));
        });
    }

    public String getName() {
        return name;
    }

    public DynamicProperty getProperty(String key) {
        return properties.get(key);
    }

    public Map<String, DynamicProperty> getProperties() {
        return properties;
    }

    /** The plugin classes of one kind: plugins, listPlugins, opPlugins, importPlugins, exportPlugins. */
    public List<String> getPlugins(String kind) {
        List<String> plugins = new ArrayList<>();
        if (form.getJSONArray(kind) != null) {
            form.getJSONArray(kind).forEach(p -> plugins.add(p.toString()));
        }
        return plugins;
    }

    /** A value of one of the form's sections: controls, items, operations, newRows. */
    public String getSetting(String section, String key) {
        JSONObject map = form.getJSONObject(section);
        return map == null ? null : map.getString(key);
    }
}
