/*
 * Stand-in for the platform's distinct-count marker passed to ORM.count.
 */
package kd.bos.orm.query;

/**
 * 去重计数标记（替身）
 */
public final class WithDistinctable {

    private static final WithDistinctable INSTANCE = new WithDistinctable();

    private WithDistinctable() {
    }

    public static WithDistinctable get() {
        return INSTANCE;
    }
}
