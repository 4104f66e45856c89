// Stand-in for the platform host's metadata cache: serves the form JSON of src/main/resources/forms/.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String formId) {
        if (formId == null) {
            return null;
        }
        return CACHE.computeIfAbsent(formId, id -> {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/forms/" + id + ".json")) {
                return in == null ? null : new MainEntityType(id, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
