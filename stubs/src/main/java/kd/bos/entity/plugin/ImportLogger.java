// Stand-in for the platform host's batch-import log.
package kd.bos.entity.plugin;

public class ImportLogger {
}
