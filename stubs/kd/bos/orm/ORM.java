/*
 * Stand-in for the platform's ORM: count gives the number of distinct bills that match the
 * filters, over the H2 database of StubDatabase.
 */
package kd.bos.orm;

import kd.bos.db.StubDatabase;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;

/**
 * ORM（替身）
 */
public class ORM {

    public static ORM create() {
        return new ORM();
    }

    /**
     * 统计满足条件的单据数（按单据 id 去重）
     */
    public int count(String algoKey, String entityName, String selectFields, QFilter[] filters,
                     WithDistinctable distinct) {
        return StubDatabase.count(entityName, filters);
    }
}
