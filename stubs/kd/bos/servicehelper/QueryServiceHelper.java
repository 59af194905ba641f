/*
 * Stand-in for the platform's query helper: runs the select list and filters against the H2
 * database of StubDatabase and gives back one DynamicObject per row.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.StubDatabase;
import kd.bos.orm.query.QFilter;

/**
 * 查询服务（替身）
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    /**
     * 按条件查询
     */
    public static List<DynamicObject> query(String entityName, String selectFields, QFilter[] filters) {
        return StubDatabase.query(entityName, selectFields, filters, null, 0);
    }

    /**
     * 按条件查询，带排序与前 top 条
     */
    public static List<DynamicObject> query(String entityName, String selectFields, QFilter[] filters,
                                            String orderBys, int top) {
        return StubDatabase.query(entityName, selectFields, filters, orderBys, top);
    }
}
