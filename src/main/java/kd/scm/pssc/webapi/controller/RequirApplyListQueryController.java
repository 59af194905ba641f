/*
 * Serves one paged list query over requisition bills. Flow: it validates the paging input, builds
 * a QFilter from the request map, counts the matching headers, loads headers ordered by id up to
 * the end of the requested page and keeps only that page's slice. It then runs a second query for
 * the entry rows of just those header ids. Entries are grouped under their header, and each header
 * becomes a map holding a "billentry" list. One yyyy-MM-dd SimpleDateFormat is created per request
 * and shared by the filter builder and both row converters. Ids are output as strings and
 * quantities as raw BigDecimal values.
 */
package kd.scm.pssc.webapi.controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.WithDistinctable;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.webapi.dto.RequirApplyQueryParam;
import kd.scm.pssc.webapi.helper.ListQueryFilterHelper;

/**
 * 需求申请单列表查询接口
 *
 *  - 单一接口：queryRequirApplyList
 *  - 查询条件：RequirApplyQueryParam 转为 Map 后由 ListQueryFilterHelper 构建过滤条件
 *  - 分页：ORM.count 取总数 + QueryServiceHelper 查询主表前 pageNo*pageSize 条后截取当前页，
 *    再按当前页主表 id 查询分录明细
 *  - 返回：主表字段为父层 + billentry 数组为子层
 *
 * 数值约定：
 *   - 分录字段 qty/applyqty/baseqty 直接取 BigDecimal,不自行格式化
 *   - ID 输出一律字符串化
 */
@ApiController(value = "pssc", desc = "需求申请单列表查询")
public class RequirApplyListQueryController {

    private static final Log logger = LogFactory.getLog(RequirApplyListQueryController.class);

    /**
     * Entity queried by the count, the header query and the entry query alike.
     */
    private static final String ENTITY_ID = "pm_requirapplybill";

    /**
     * 主表查询字段
     */
    private static final String SELECT_FIELDS =
            "id,billno,biztime,org,org.number,org.name,bizorg,bizorg.name,"
                    + "billstatus,closestatus,billtype,billtype.name,dept,dept.name,bizuser,bizuser.name";

    /**
     * 分录查询字段
     * qty/applyqty/baseqty 直接取 BigDecimal,不自行格式化
     */
    private static final String ENTRY_FIELDS =
            "id,"
                    + "billentry.id entryid,"
                    + "billentry.materialmasterid materialmasterid,"
                    + "billentry.materialmasterid.number materialnumber,"
                    + "billentry.materialname materialname,"
                    + "billentry.qty qty,"
                    + "billentry.applyqty applyqty,"
                    + "billentry.unit unit,"
                    + "billentry.unit.name unitname,"
                    + "billentry.baseqty baseqty,"
                    + "billentry.baseunit baseunit,"
                    + "billentry.baseunit.name baseunitname,"
                    + "billentry.supplier supplier,"
                    + "billentry.supplier.number suppliernumber,"
                    + "billentry.supplier.name suppliername,"
                    + "billentry.reqdate reqdate,"
                    + "billentry.entrybizorg entrybizorg,"
                    + "billentry.entrybizorg.name entrybizorgname,"
                    + "billentry.project project,"
                    + "billentry.project.name projectname,"
                    + "billentry.wbs wbs,"
                    + "billentry.wbs.name wbsname,"
                    + "billentry.rowclosestatus rowclosestatus,"
                    + "billentry.rowterminatestatus rowterminatestatus";

    /**
     * 分页查询需求申请单列表
     *
     * 先通过 ORM.count 获取总数,再查询前 pageNo*pageSize 条主表数据并截取当前页,
     * 最后按当前页主表 id 集合查询分录明细。
     *
     * @param param    查询条件
     * @param pageNo   页码（从 1 开始）
     * @param pageSize 每页条数,默认 20
     * @return 封装后的分页结果：total + pageNo + pageSize + data（每行含 billentry 数组）
     */
    @ApiPostMapping(value = "queryRequirApplyList", desc = "分页查询需求申请单列表")
    public CustomApiResult<Map<String, Object>> queryRequirApplyList(
            @ApiParam(value = "查询条件", required = true) RequirApplyQueryParam param,
            @ApiParam(value = "页码，从1开始", required = true) Integer pageNo,
            @ApiParam(value = "每页条数，默认20", required = false) Integer pageSize) {

        // Any exception in validation, filtering, counting or conversion is logged and returned as
        // SYSTEM_ERROR rather than thrown to the caller.
        try {
            if (pageNo == null || pageNo < 1) {
                return CustomApiResult.fail("PARAM_ERROR",
                        ResManager.loadKDString("页码参数不合法，pageNo 必须大于等于1。",
                                "RequirApplyListQueryController_0", "scm-pssc-webapi"));
            }
            // pageSize has no upper bound. It is reassigned so that the response echoes the
            // effective size, for example 20 when it was omitted.
            if (pageSize == null || pageSize < 1) {
                pageSize = 20;
            }

            // 转 Map 给 ListQueryFilterHelper 识别
            Map<String, Object> queryParams = param.toQueryMap();

            // 构建 QFilter（以 id >= 0 为基础条件）
            QFilter baseFilter = new QFilter("id", ">=", 0L);
            // Created per request, so this non-thread-safe formatter is never shared across
            // requests. It formats dates in both buildRow and buildEntryRow.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            QFilter allFilter = ListQueryFilterHelper.buildQFilter(ENTITY_ID, queryParams, baseFilter, sdf);

            // allFilter 为 null 时直接返回空结果
            if (allFilter == null) {
                // A null filter short-circuits to total 0 without running any query.
                return buildEmptyResult(pageNo, pageSize);
            }

            // 获取总条数
            int total = ORM.create().count(this.getClass().getName(), ENTITY_ID,
                    "id", new QFilter[]{allFilter}, WithDistinctable.get());

            List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
            // The offset is computed in long so that a large pageNo*pageSize cannot overflow int;
            // pageNo 3 with pageSize 20 gives 40.
            long startOffset = (long) (pageNo - 1) * pageSize;
            // A page beyond the data, such as pageNo 5 with pageSize 20 and total 45 (offset 80),
            // returns an empty data list but keeps total 45.
            if (total > 0 && startOffset < total) {
                // 查询前 pageNo*pageSize 条主表记录(不超过总条数),再截取当前页
                int top = (int) Math.min((long) pageNo * pageSize, total);
                // The cost grows with pageNo, because every earlier page is fetched and then
                // skipped.
                List<DynamicObject> rows = QueryServiceHelper.query(ENTITY_ID, SELECT_FIELDS,
                        new QFilter[]{allFilter}, "id", top);

                // 当前页主表行 & 主表 id 集合
                List<DynamicObject> pageRows = new ArrayList<DynamicObject>();
                Set<Long> pageIds = new HashSet<Long>();
                if (rows != null) {
                    // These casts are in range because startOffset is below total, which is an
                    // int.
                    int startIdx = (int) startOffset;
                    // endIdx is clipped to rows.size() rather than to total. If fewer rows come
                    // back than were counted, the page shrinks, and if startIdx is past the end,
                    // the loop does not run at all.
                    int endIdx = (int) Math.min(startOffset + pageSize, rows.size());
                    for (int i = startIdx; i < endIdx; i++) {
                        DynamicObject obj = rows.get(i);
                        pageRows.add(obj);
                        pageIds.add(obj.getLong("id"));
                    }
                }

                // 按当前页主表 id 集合查询分录明细
                Map<Long, List<Map<String, Object>>> entryMap = new HashMap<Long, List<Map<String, Object>>>(16);
                if (!pageIds.isEmpty()) {
                    // This restricts the entry query to the current page's headers, so entries of
                    // other pages are never loaded.
                    QFilter entryFilter = new QFilter("id", "in", pageIds);
                    List<DynamicObject> entryRows = QueryServiceHelper.query(ENTITY_ID, ENTRY_FIELDS,
                            new QFilter[]{entryFilter});
                    if (entryRows != null) {
                        for (DynamicObject e : entryRows) {
                            // Entries are grouped by their header id, and within each header they
                            // keep the order in which the query returned them.
                            long mainId = e.getLong("id");
                            entryMap.computeIfAbsent(mainId, k -> new ArrayList<Map<String, Object>>())
                                    .add(buildEntryRow(e, sdf));
                        }
                    }
                }

                // The loop walks pageRows, not entryMap, so the output keeps the id order of the
                // header query even though the HashMap itself has no order.
                for (DynamicObject obj : pageRows) {
                    long reqId = obj.getLong("id");
                    Map<String, Object> row = buildRow(obj, sdf);
                    // A header with no matching entry rows gets an empty list, so "billentry" is
                    // never null.
                    row.put("billentry", entryMap.getOrDefault(reqId, Collections.<Map<String, Object>>emptyList()));
                    dataList.add(row);
                }
            }

            // The response shape is the same as buildEmptyResult's, so clients always see total,
            // pageNo, pageSize and data.
            Map<String, Object> result = new HashMap<String, Object>(8);
            result.put("total", total);
            result.put("pageNo", pageNo);
            result.put("pageSize", pageSize);
            result.put("data", dataList);

            return CustomApiResult.success(result);

        } catch (Exception e) {
            logger.error("queryRequirApplyList exception", e);
            return CustomApiResult.fail("SYSTEM_ERROR",
                    ResManager.loadKDString("系统异常。",
                            "RequirApplyListQueryController_1", "scm-pssc-webapi"));
        }
    }

    /**
     * 构建空的分页结果。
     */
    private CustomApiResult<Map<String, Object>> buildEmptyResult(Integer pageNo, Integer pageSize) {
        // Same keys as the normal result, with total fixed at 0 and an empty data list.
        Map<String, Object> result = new HashMap<String, Object>(8);
        result.put("total", 0);
        result.put("pageNo", pageNo);
        result.put("pageSize", pageSize);
        result.put("data", Collections.emptyList());
        return CustomApiResult.success(result);
    }

    /**
     * 主表行转换为 Map（ID 字符串化，日期按 sdf 格式化）。
     */
    private Map<String, Object> buildRow(DynamicObject obj, SimpleDateFormat sdf) {
        Map<String, Object> row = new HashMap<String, Object>(32);
        // Reference and id columns are read as long and turned into strings. Keys swap the dot for
        // an underscore, so org.name becomes org_name.
        row.put("id", String.valueOf(obj.getLong("id")));
        row.put("billno", obj.getString("billno"));
        // The date goes through the yyyy-MM-dd formatter, so any time of day in biztime is
        // dropped.
        row.put("biztime", obj.getDate("biztime") == null ? null : sdf.format(obj.getDate("biztime")));
        row.put("org", String.valueOf(obj.getLong("org")));
        row.put("org_number", obj.getString("org.number"));
        row.put("org_name", obj.getString("org.name"));
        row.put("bizorg", String.valueOf(obj.getLong("bizorg")));
        row.put("bizorg_name", obj.getString("bizorg.name"));
        row.put("billtype", String.valueOf(obj.getLong("billtype")));
        row.put("billtype_name", obj.getString("billtype.name"));
        row.put("billstatus", obj.getString("billstatus"));
        row.put("closestatus", obj.getString("closestatus"));
        row.put("dept", String.valueOf(obj.getLong("dept")));
        row.put("dept_name", obj.getString("dept.name"));
        row.put("bizuser", String.valueOf(obj.getLong("bizuser")));
        row.put("bizuser_name", obj.getString("bizuser.name"));
        return row;
    }

    /**
     * 分录行转换为 Map；
     * qty/applyqty/baseqty 直接输出 BigDecimal,不自行格式化。
     */
    private Map<String, Object> buildEntryRow(DynamicObject e, SimpleDateFormat sdf) {
        Map<String, Object> entry = new HashMap<String, Object>(32);
        // Values are read by the aliases declared in ENTRY_FIELDS, so renaming an alias there
        // requires the same change here.
        entry.put("entryid", String.valueOf(e.getLong("entryid")));
        entry.put("materialmasterid", String.valueOf(e.getLong("materialmasterid")));
        entry.put("materialnumber", e.getString("materialnumber"));
        entry.put("materialname", e.getString("materialname"));
        // qty/applyqty/baseqty —— 直接取 BigDecimal
        entry.put("qty", e.getBigDecimal("qty"));
        entry.put("applyqty", e.getBigDecimal("applyqty"));
        entry.put("unit", String.valueOf(e.getLong("unit")));
        entry.put("unit_name", e.getString("unitname"));
        entry.put("baseqty", e.getBigDecimal("baseqty"));
        entry.put("baseunit", String.valueOf(e.getLong("baseunit")));
        entry.put("baseunit_name", e.getString("baseunitname"));
        entry.put("supplier", String.valueOf(e.getLong("supplier")));
        entry.put("supplier_number", e.getString("suppliernumber"));
        entry.put("supplier_name", e.getString("suppliername"));
        // A null reqdate stays null; otherwise only the date part is output.
        entry.put("reqdate", e.getDate("reqdate") == null ? null : sdf.format(e.getDate("reqdate")));
        entry.put("entrybizorg", String.valueOf(e.getLong("entrybizorg")));
        entry.put("entrybizorg_name", e.getString("entrybizorgname"));
        entry.put("project", String.valueOf(e.getLong("project")));
        entry.put("project_name", e.getString("projectname"));
        entry.put("wbs", String.valueOf(e.getLong("wbs")));
        entry.put("wbs_name", e.getString("wbsname"));
        entry.put("rowclosestatus", e.getString("rowclosestatus"));
        entry.put("rowterminatestatus", e.getString("rowterminatestatus"));
        return entry;
    }
}
