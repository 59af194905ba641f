/*
 * Stand-in for the platform's data layer, behind the ORM and QueryServiceHelper stand-ins: an H2
 * database over JDBC, and the translation of an entity query into SQL. Its own convention maps
 * fields to tables:
 *  - entity E is table E, one row per bill keyed by id; a header field is a column of it;
 *  - E's entry billentry is table E_billentry, holding the entry id (billentry.id), its bill's
 *    id (billid) and the entry fields; a select or filter on billentry.* joins it;
 *  - a reference path such as org.number or billentry.unit.name joins bd_basedata (id, number,
 *    name), the one table that holds every referenced record;
 *  - a select entry "path alias" is read back under the alias, else under its path;
 *  - count counts distinct bill ids; orderBys and top become ORDER BY and LIMIT.
 * Every filter value is bound as a parameter. The URL is the system property pssc.db.url; by
 * default an in-memory database that runs db/schema.sql and db/data.sql when first opened.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 数据访问（替身），基于 H2
 */
public final class StubDatabase {

    /** 数据库 URL 的系统属性名 */
    public static final String URL_PROPERTY = "pssc.db.url";
    private static final String DEFAULT_URL = "jdbc:h2:mem:pssc;DB_CLOSE_DELAY=-1;"
            + "INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'\\;RUNSCRIPT FROM 'classpath:db/data.sql'";
    private static final String ENTRY = "billentry";
    private static final List<String> COMPARES = Arrays.asList("=", ">=", "<=", "<", ">", "like");

    private static Connection connection;
    private static String openUrl;

    private StubDatabase() {
    }

    /**
     * 查询，每行一个 DynamicObject
     */
    public static synchronized List<DynamicObject> query(String entity, String selectFields, QFilter[] filters,
                                                         String orderBys, int top) {
        Sql sql = new Sql(entity);
        List<String> keys = new ArrayList<String>();
        StringBuilder text = new StringBuilder("SELECT ");
        for (String field : selectFields.split(",")) {
            String[] parts = field.trim().split("\\s+");
            text.append(keys.isEmpty() ? "" : ", ").append(sql.column(parts[0]));
            keys.add(parts[parts.length - 1]);
        }
        List<Object> params = new ArrayList<Object>();
        String where = sql.where(filters, params);
        StringBuilder order = new StringBuilder();
        if (orderBys != null && !orderBys.trim().isEmpty()) {
            for (String item : orderBys.split(",")) {
                String[] parts = item.trim().split("\\s+");
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(sql.column(parts[0]));
                order.append(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? " DESC" : "");
            }
        }
        text.append(sql.from()).append(where).append(order).append(top > 0 ? " LIMIT " + top : "");
        try (PreparedStatement ps = prepare(text.toString(), params); ResultSet rs = ps.executeQuery()) {
            List<DynamicObject> rows = new ArrayList<DynamicObject>();
            while (rs.next()) {
                Map<String, Object> values = new HashMap<String, Object>(keys.size() * 2);
                for (int i = 0; i < keys.size(); i++) {
                    values.put(keys.get(i), rs.getObject(i + 1));
                }
                rows.add(new DynamicObject(values));
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 满足条件的单据数（按单据 id 去重）
     */
    public static synchronized int count(String entity, QFilter[] filters) {
        Sql sql = new Sql(entity);
        List<Object> params = new ArrayList<Object>();
        String where = sql.where(filters, params);
        try (PreparedStatement ps = prepare("SELECT COUNT(DISTINCT h.id)" + sql.from() + where, params);
             ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(String text, List<Object> params) throws SQLException {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        if (connection == null || !url.equals(openUrl)) {
            if (connection != null) {
                connection.close();
            }
            connection = DriverManager.getConnection(url);
            openUrl = url;
        }
        PreparedStatement ps = connection.prepareStatement(text);
        for (int i = 0; i < params.size(); i++) {
            Object value = params.get(i);
            ps.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
        }
        return ps;
    }

    /** Resolves field paths of one query to columns, collecting the joins they need. */
    private static final class Sql {

        private final String entity;
        private final Map<String, String> baseJoins = new LinkedHashMap<String, String>();
        private boolean entryJoined;

        Sql(String entity) {
            this.entity = entity;
        }

        String column(String path) {
            String[] parts = path.split("\\.");
            String table = "h";
            int at = 0;
            if (parts.length > 1 && ENTRY.equals(parts[0])) {
                entryJoined = true;
                table = "e";
                at = 1;
            }
            if (parts.length - at == 1) {
                return table + "." + parts[at];
            }
            if (parts.length - at != 2) {
                throw new IllegalArgumentException("unsupported field path: " + path);
            }
            String ref = table + "." + parts[at];
            String alias = baseJoins.get(ref);
            if (alias == null) {
                alias = "b" + baseJoins.size();
                baseJoins.put(ref, alias);
            }
            return alias + "." + parts[at + 1];
        }

        String where(QFilter[] filters, List<Object> params) {
            StringBuilder text = new StringBuilder();
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                for (Object[] condition : filter.getConditions()) {
                    text.append(text.length() == 0 ? " WHERE " : " AND ").append(column((String) condition[0]));
                    String compare = ((String) condition[1]).trim().toLowerCase();
                    if ("in".equals(compare)) {
                        Collection<?> values = (Collection<?>) condition[2];
                        text.append(" IN (NULL");
                        for (Object value : values) {
                            text.append(", ?");
                            params.add(value);
                        }
                        text.append(')');
                    } else if (COMPARES.contains(compare)) {
                        text.append(' ').append(compare.toUpperCase()).append(" ?");
                        params.add(condition[2]);
                    } else {
                        throw new IllegalArgumentException("unsupported compare: " + compare);
                    }
                }
            }
            return text.toString();
        }

        String from() {
            StringBuilder text = new StringBuilder(" FROM ").append(entity).append(" h");
            if (entryJoined) {
                text.append(" JOIN ").append(entity).append('_').append(ENTRY).append(" e ON e.billid = h.id");
            }
            for (Map.Entry<String, String> join : baseJoins.entrySet()) {
                text.append(" LEFT JOIN bd_basedata ").append(join.getValue())
                        .append(" ON ").append(join.getValue()).append(".id = ").append(join.getKey());
            }
            return text.toString();
        }
    }
}
