/*
 * Stand-in for the platform's data row: one query result row, keyed by the select list's alias,
 * else by its field path (org.number).
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * 查询结果行（替身）
 */
public class DynamicObject {

    private final Map<String, Object> values;

    public DynamicObject(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * 取长整型值，空值为 0
     */
    public long getLong(String key) {
        Object value = values.get(key);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public Date getDate(String key) {
        return (Date) values.get(key);
    }

    public BigDecimal getBigDecimal(String key) {
        return (BigDecimal) values.get(key);
    }
}
