/*
 * Stand-in for the platform's query filter: a chain of (property, compare, value) conditions
 * joined with AND. StubDatabase turns it into SQL.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询过滤条件（替身）
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<Object[]>();

    public QFilter(String property, String compare, Object value) {
        conditions.add(new Object[]{property, compare, value});
    }

    private QFilter() {
    }

    /**
     * 与另一条件取且，返回新的过滤条件
     */
    public QFilter and(QFilter other) {
        QFilter joined = new QFilter();
        joined.conditions.addAll(conditions);
        joined.conditions.addAll(other.conditions);
        return joined;
    }

    /**
     * 各条件：{属性, 比较符, 值}
     */
    public List<Object[]> getConditions() {
        return Collections.unmodifiableList(conditions);
    }
}
