// Stand-in for the platform host's log.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    public Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void warn(String message, Object... args) {
        logger.log(Level.WARNING, message, args);
    }
}
