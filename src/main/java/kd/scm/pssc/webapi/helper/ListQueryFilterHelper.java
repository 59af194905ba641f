/*
 * Turns a flat parameter map into a QFilter for a list query. buildQFilter walks each entry and
 * strips a _gte or _lte suffix to find the field. For a header field it ANDs on a condition from
 * buildMainFilter. For a billentry. field, queryEntryFilteredIds runs a separate query for
 * matching bill ids, and the id sets from all entry keys are intersected. The public to*
 * converters coerce loose input into the type each operator needs and return null instead of
 * throwing. The class holds no state; date parsing uses the SimpleDateFormat the caller passes in.
 */
package kd.scm.pssc.webapi.helper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 列表查询 QFilter 构建工具类
 * <p>
 * 1. 支持 _gte/_lte 范围查询，日期字段自动用 SimpleDateFormat 解析为 Date，数值字段用 BigDecimal
 * 2. 支持分录字段（前缀 billentry.）：先查出命中的单据 id，再以 id in (ids) 过滤
 * 3. 单据编号 like / 其他等于
 * </p>
 */
public final class ListQueryFilterHelper {

    private static final String SUFFIX_GTE = "_gte";
    private static final String SUFFIX_LTE = "_lte";
    private static final String ENTRY_PREFIX = "billentry.";
    /** 模糊匹配字段名 */
    private static final String FIELD_BILLNO = "billno";

    private ListQueryFilterHelper() {
    }

    /**
     * 根据查询参数构建 QFilter，自动处理范围查询、模糊查询、分录子查询。
     * 分录条件无命中单据时返回 null。
     */
    public static QFilter buildQFilter(String entityId, Map<String, Object> queryParams,
                                       QFilter baseFilter, SimpleDateFormat sdf) {
        // baseFilter must be non-null, because every condition is chained onto it with and().
        QFilter allFilter = baseFilter;
        // null means no entry key was seen yet; an empty set means the entry keys matched no
        // bills.
        Set<Long> entryFilteredIds = null;

        for (Map.Entry<String, Object> queryParam : queryParams.entrySet()) {
            String key = queryParam.getKey();
            Object value = queryParam.getValue();
            // A blank string is an unset field, as forms send it, and adds no condition.
            if (value == null || (value instanceof String && toStr(value).isEmpty())) {
                continue;
            }

            // A key such as biztime_gte becomes fieldKey biztime, and a key with neither suffix is
            // used unchanged.
            boolean isGte = key.endsWith(SUFFIX_GTE);
            boolean isLte = key.endsWith(SUFFIX_LTE);
            String fieldKey = key;
            if (isGte) {
                fieldKey = key.substring(0, key.length() - SUFFIX_GTE.length());
            } else if (isLte) {
                fieldKey = key.substring(0, key.length() - SUFFIX_LTE.length());
            }

            boolean isRange = isGte || isLte;
            // The prefix is tested after the suffix is removed, so billentry.qty_gte is read as a
            // range on billentry.qty.
            boolean isEntry = fieldKey.startsWith(ENTRY_PREFIX);
            // Only the exact header key billno gets like matching; a billentry key never reaches
            // the like branch.
            boolean isLike = FIELD_BILLNO.equals(fieldKey);

            if (isEntry) {
                Set<Long> ids = queryEntryFilteredIds(entityId, fieldKey, isRange, isGte, value, sdf);
                // Each entry key narrows the result: ids {1,2,3} from one key and {2,3,4} from
                // another leave {2,3}.
                entryFilteredIds = entryFilteredIds == null ? ids : intersect(entryFilteredIds, ids);
            } else {
                QFilter filter = buildMainFilter(fieldKey, isRange, isGte, isLike, value, sdf);
                if (filter != null) {
                    allFilter = allFilter.and(filter);
                }
            }
        }

        if (entryFilteredIds != null) {
            // Returns null rather than a filter, so callers must read null as no matching rows.
            if (entryFilteredIds.isEmpty()) return null;
            allFilter = allFilter.and(new QFilter("id", "in", entryFilteredIds));
        }
        return allFilter;
    }

    private static QFilter buildMainFilter(String fieldKey, boolean isRange, boolean isGte,
                                           boolean isLike, Object value, SimpleDateFormat sdf) {
        if (isRange) {
            // For header fields, a value that cannot be converted drops the condition instead of
            // failing the query.
            if (isDateField(fieldKey)) {
                Date date = toDate(value, sdf);
                return date != null ? new QFilter(fieldKey, isGte ? ">=" : "<=", date) : null;
            }
            BigDecimal numVal = toBigDecimal(value);
            return numVal != null ? new QFilter(fieldKey, isGte ? ">=" : "<=", numVal) : null;
        }
        if (isLike) {
            String strVal = toStr(value);
            // Trimmed text is wrapped in percent signs, so " PR01 " matches any bill number
            // containing PR01.
            return (strVal != null && !strVal.isEmpty()) ? new QFilter(fieldKey, "like", "%" + strVal + "%") : null;
        }
        Object eqVal = toEqValue(value);
        return eqVal != null ? new QFilter(fieldKey, "=", eqVal) : null;
    }

    private static Set<Long> queryEntryFilteredIds(String entityId, String fieldKey,
                                                   boolean isRange, boolean isGte,
                                                   Object value, SimpleDateFormat sdf) {
        QFilter entryFilter;
        if (isRange) {
            if (isDateField(fieldKey)) {
                Date date = toDate(value, sdf);
                // Unlike header fields, an unconvertible entry value yields an empty id set, which
                // makes buildQFilter return null.
                if (date == null) return Collections.emptySet();
                entryFilter = new QFilter(fieldKey, isGte ? ">=" : "<=", date);
            } else {
                BigDecimal numVal = toBigDecimal(value);
                if (numVal == null) return Collections.emptySet();
                entryFilter = new QFilter(fieldKey, isGte ? ">=" : "<=", numVal);
            }
        } else {
            Object eqVal = toEqValue(value);
            if (eqVal == null) return Collections.emptySet();
            entryFilter = new QFilter(fieldKey, "=", eqVal);
        }
        // Only the entry condition is applied and only id is selected; rows may repeat a bill id,
        // and collecting into a Set removes the repeats.
        List<DynamicObject> rows = QueryServiceHelper.query(entityId, "id", new QFilter[]{entryFilter});
        return (rows == null || rows.isEmpty()) ? Collections.emptySet()
                : rows.stream().map(r -> r.getLong("id")).collect(Collectors.toSet());
    }

    private static Set<Long> intersect(Set<Long> a, Set<Long> b) {
        // Copies a first so neither input, which may be an immutable empty set, is modified.
        Set<Long> result = new HashSet<>(a);
        result.retainAll(b);
        return result;
    }

    /** 日期相关字段走 Date 解析 */
    private static boolean isDateField(String fieldKey) {
        // This is a plain substring test on the whole key, so any field whose name contains date
        // or time is parsed as a date.
        return fieldKey.contains("date") || fieldKey.contains("time");
    }

    /** 等于查询：Boolean 直接，String 去除首尾空格，其余尝试 Long */
    public static Object toEqValue(Object value) {
        // String values are trimmed but not converted, so a numeric string stays a String in the =
        // condition.
        if (value instanceof Boolean) return value;
        if (value instanceof String) {
            return toStr(value);
        }
        return toLong(value);
    }

    /** 转 Long：Long 直接，其他数值取 longValue，String 尝试解析 */
    public static Long toLong(Object value) {
        if (value instanceof Long) return (Long) value;
        // Other Number types are truncated, so 2.9 becomes 2.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) {
            try { return Long.parseLong((String) value); }
            catch (NumberFormatException e) { return null; }
        }
        return null;
    }

    public static String toStr(Object value) {
        // Uses toString, so a non-string value becomes its trimmed text form.
        return value == null ? null : value.toString().trim();
    }

    /** 转 Date：Date 直接，String 用 SimpleDateFormat 解析 */
    public static Date toDate(Object value, SimpleDateFormat sdf) {
        if (value instanceof Date) return (Date) value;
        if (value instanceof String) {
            // Any parse failure, including a null format, is caught and turned into null.
            try { return sdf.parse((String) value); }
            catch (Exception e) { return null; }
        }
        return null;
    }

    /** 转 BigDecimal：BigDecimal 直接，Number 用 valueOf，String 尝试解析 */
    public static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) return (BigDecimal) value;
        // Goes through double, so a Float keeps its binary error: 0.1f becomes
        // 0.10000000149011612.
        if (value instanceof Number) return BigDecimal.valueOf(((Number) value).doubleValue());
        if (value instanceof String) {
            try { return new BigDecimal((String) value); }
            catch (NumberFormatException e) { return null; }
        }
        return null;
    }
}
