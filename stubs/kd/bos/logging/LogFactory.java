/*
 * Stand-in for the platform's log factory: one Log per class, written to standard error.
 */
package kd.bos.logging;

/**
 * 日志工厂（替身）
 */
public final class LogFactory {

    private LogFactory() {
    }

    /**
     * 取类的日志对象
     */
    public static Log getLog(Class<?> clazz) {
        return new Log(clazz.getName());
    }
}
