/*
 * Stand-in for the platform's logger. Each {} takes the next argument; a trailing Throwable is
 * printed with its stack trace. Lines go to standard error.
 */
package kd.bos.logging;

/**
 * 日志（替身）
 */
public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void warn(String message, Object... args) {
        write("WARN", message, args);
    }

    public void error(String message, Object... args) {
        write("ERROR", message, args);
    }

    private void write(String level, String message, Object... args) {
        StringBuilder text = new StringBuilder(level).append(' ').append(name).append(" - ");
        int argIdx = 0;
        int from = 0;
        int at;
        while ((at = message.indexOf("{}", from)) >= 0 && argIdx < args.length) {
            text.append(message, from, at).append(args[argIdx++]);
            from = at + 2;
        }
        text.append(message.substring(from));
        System.err.println(text);
        if (args.length > argIdx && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}
