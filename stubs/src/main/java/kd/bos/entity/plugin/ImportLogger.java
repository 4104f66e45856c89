// Stand-in for the platform host's batch-import log.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

public class ImportLogger {
    private final List<String> messages = new ArrayList<>();

    public List<String> getMessages() {
        return messages;
    }
}
