// Replacement for the rimulib library's mod logger, written from its callers: SLF4J-style "{}" messages with
// arguments, a trailing throwable printed with its stack trace, written to standard output.
package cyou.rimuru.rimulib;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

public final class ModLog {
    private final String name;

    ModLog(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        log("INFO", message, args);
    }

    public void warn(String message, Object... args) {
        log("WARN", message, args);
    }

    public void error(String message, Object... args) {
        log("ERROR", message, args);
    }

    private void log(String level, String message, Object[] args) {
        FormattingTuple line = MessageFormatter.arrayFormat(message, args);
        System.out.println("[" + level + "] [" + name + "] " + line.getMessage());
        if (line.getThrowable() != null) {
            line.getThrowable().printStackTrace(System.out);
        }
    }
}
