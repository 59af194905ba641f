/*
 * Answers the queries of IReqApplyQueryService over requisition bills (pm_requirapplybill) and
 * material requisition outbound bills (im_materialreqoutbill) through the platform's
 * QueryServiceHelper and QFilter; sums and grouping are done here. Months are calendar months. A
 * window of N months is the N months that end with the base month (the current month when none
 * is given), oldest first. A missing orgId, materialIds or userId gives success false with a
 * message that names it.
 */
package kd.scm.pssc.mservice;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scm.pssc.webapi.dto.MonthlyReportQtyDTO;
import kd.scm.pssc.webapi.dto.RepeatReportBillDTO;
import kd.scm.pssc.webapi.dto.RepeatReportGroupDTO;

/**
 * 需求申请单提报数据查询微服务实现
 */
public class ReqApplyQueryServiceImpl implements IReqApplyQueryService {

    /**
     * Module name passed with each resource id to ResManager.loadKDString when the parameter-error
     * messages are built.
     */
    private static final String RES_MODULE = "scm-pssc-webapi";
    /** 需求申请单 */
    private static final String REQ_BILL = "pm_requirapplybill";
    /** 领料出库单 */
    private static final String OUT_BILL = "im_materialreqoutbill";
    /**
     * Length of the window for queryReportAndOutQtyByMonth, and so the number of DTOs it returns.
     */
    private static final int REPORT_MONTHS = 6;
    /**
     * Serves both as the window length and as the number of distinct months a material must reach
     * in queryHistoryMaterialByMonth.
     */
    private static final int HIGH_FREQ_MONTHS = 3;
    /**
     * The month keys of the sums and the month strings of the DTOs are both formatted with this
     * pattern, so the lookups that fill the output only match while both sides use it.
     */
    private static final String MONTH_PATTERN = "yyyy-MM";

    /**
     * Runs one query per bill type over the same org, material and month filter and sums each by
     * month. It then walks the window, so every month appears even when it has no bills. With base
     * month M the data lists M-5 through M, oldest first, and a month with no rows reports zero
     * for that side.
     */
    @Override
    public Map<String, Object> queryReportAndOutQtyByMonth(Long orgId, List<Long> materialIds, Date baseMonth) {
        String error = checkOrgAndMaterials(orgId, materialIds);
        if (error != null) {
            return result(false, error, null);
        }
        // Holds seven dates, the starts of M-5 to M and of M+1; the last one only bounds the
        // filter, and the loop stops before it.
        List<Date> months = monthWindow(baseMonth, REPORT_MONTHS);
        Map<String, BigDecimal> qtyByMonth = sumQtyByMonth(REQ_BILL, orgId, materialIds, months);
        Map<String, BigDecimal> outQtyByMonth = sumQtyByMonth(OUT_BILL, orgId, materialIds, months);
        // A local instance per call, as SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat monthFormat = new SimpleDateFormat(MONTH_PATTERN);
        List<MonthlyReportQtyDTO> data = new ArrayList<MonthlyReportQtyDTO>(REPORT_MONTHS);
        for (int i = 0; i < REPORT_MONTHS; i++) {
            String month = monthFormat.format(months.get(i));
            MonthlyReportQtyDTO dto = new MonthlyReportQtyDTO();
            dto.setMonth(month);
            dto.setQty(qtyByMonth.getOrDefault(month, BigDecimal.ZERO));
            dto.setOutQty(outQtyByMonth.getOrDefault(month, BigDecimal.ZERO));
            data.add(dto);
        }
        return result(true, "", data);
    }

    /**
     * Groups the current month's bills by requested material; each bill's quantity is the sum of
     * its entries for that material only.
     */
    @Override
    public Map<String, Object> queryRepeatReportInMonth(Long orgId, List<Long> materialIds) {
        String error = checkOrgAndMaterials(orgId, materialIds);
        if (error != null) {
            return result(false, error, null);
        }
        // monthWindow(null, 1) gives the start of this month and of the next, so only bills dated
        // in the current calendar month match; one row comes back per matching entry, so a bill
        // appears once for each of its entries of a requested material.
        List<DynamicObject> rows = QueryServiceHelper.query(REQ_BILL,
                "id,billno,biztime,bizuser,bizuser.number,bizuser.name,dept,dept.number,dept.name,"
                        + "billentry.materialmasterid materialid,billentry.qty qty",
                new QFilter[]{materialFilter(orgId, materialIds, monthWindow(null, 1))});
        // material id -> bill id -> that bill's entries of the material, summed
        Map<Long, Map<Long, RepeatReportBillDTO>> billsByMaterial = new HashMap<Long, Map<Long, RepeatReportBillDTO>>(16);
        for (DynamicObject row : rows) {
            Map<Long, RepeatReportBillDTO> bills = billsByMaterial.computeIfAbsent(row.getLong("materialid"),
                    k -> new HashMap<Long, RepeatReportBillDTO>(16));
            // The first row of a bill creates its DTO from the header columns with quantity zero;
            // later rows of the same bill and material reuse it.
            RepeatReportBillDTO bill = bills.computeIfAbsent(row.getLong("id"), k -> newBill(row));
            BigDecimal qty = row.getBigDecimal("qty");
            // A null entry quantity leaves the sum unchanged; a bill with entries of 2 and 5 for
            // one material ends at 7.
            bill.setQty(qty == null ? bill.getQty() : bill.getQty().add(qty));
        }
        List<RepeatReportGroupDTO> data = new ArrayList<RepeatReportGroupDTO>();
        // Duplicate ids collapse to their first position, so groups follow the caller's order and
        // each material appears at most once.
        for (Long materialId : new LinkedHashSet<Long>(materialIds)) {
            Map<Long, RepeatReportBillDTO> bills = billsByMaterial.get(materialId);
            // A material with no bill this month gets no group, so data may be shorter than
            // materialIds or empty.
            if (bills == null) {
                continue;
            }
            List<RepeatReportBillDTO> billList = new ArrayList<RepeatReportBillDTO>(bills.values());
            // HashMap order is undefined, so bills are put in ascending id order.
            billList.sort(Comparator.comparing(RepeatReportBillDTO::getBillId));
            RepeatReportGroupDTO group = new RepeatReportGroupDTO();
            group.setOrgId(orgId);
            group.setMaterialId(materialId);
            group.setBills(billList);
            data.add(group);
        }
        return result(true, "", data);
    }

    /**
     * Finds the materials the user reported in every one of the last three months: it collects the
     * distinct months in which each material appears and keeps those that reach three.
     */
    @Override
    public Map<String, Object> queryHistoryMaterialByMonth(Long orgId, Long userId, Date baseMonth) {
        // The org check runs first, so a request missing both values reports only orgId.
        String error = checkOrg(orgId);
        if (error == null && userId == null) {
            error = ResManager.loadKDString("申请人 userId 不能为空。", "ReqApplyQueryServiceImpl_2", RES_MODULE);
        }
        if (error != null) {
            return result(false, error, null);
        }
        List<Date> months = monthWindow(baseMonth, HIGH_FREQ_MONTHS);
        // No material filter here; every entry of the user's bills in the window is read.
        QFilter filter = periodFilter(orgId, months).and(new QFilter("bizuser", "=", userId));
        List<DynamicObject> rows = QueryServiceHelper.query(REQ_BILL,
                "biztime,billentry.materialmasterid materialid", new QFilter[]{filter});
        SimpleDateFormat monthFormat = new SimpleDateFormat(MONTH_PATTERN);
        // A set per material, so several entries or bills in one month count that month once.
        Map<Long, Set<String>> monthsByMaterial = new HashMap<Long, Set<String>>(16);
        for (DynamicObject row : rows) {
            monthsByMaterial.computeIfAbsent(row.getLong("materialid"), k -> new HashSet<String>())
                    .add(monthFormat.format(row.getDate("biztime")));
        }
        List<Long> data = new ArrayList<Long>();
        for (Map.Entry<Long, Set<String>> entry : monthsByMaterial.entrySet()) {
            // The period filter confines biztime to the three window months, so a set of size
            // three means the material occurs in each of them.
            if (entry.getValue().size() == HIGH_FREQ_MONTHS) {
                data.add(entry.getKey());
            }
        }
        // Sorted because HashMap iteration gives no order.
        Collections.sort(data);
        return result(true, "", data);
    }

    /**
     * 按月汇总指定单据的分录数量，键为 yyyy-MM
     */
    private Map<String, BigDecimal> sumQtyByMonth(String entity, Long orgId, List<Long> materialIds,
                                                  List<Date> months) {
        // One row per entry that matches a requested material, so the sum adds quantities of
        // entries, not of whole bills.
        List<DynamicObject> rows = QueryServiceHelper.query(entity, "biztime,billentry.qty qty",
                new QFilter[]{materialFilter(orgId, materialIds, months)});
        SimpleDateFormat monthFormat = new SimpleDateFormat(MONTH_PATTERN);
        Map<String, BigDecimal> sums = new HashMap<String, BigDecimal>(16);
        for (DynamicObject row : rows) {
            BigDecimal qty = row.getBigDecimal("qty");
            // Null quantities are skipped, since Map.merge rejects a null value.
            if (qty != null) {
                // merge starts each month with its first quantity and adds the later ones.
                sums.merge(monthFormat.format(row.getDate("biztime")), qty, BigDecimal::add);
            }
        }
        return sums;
    }

    /**
     * The window filter plus an in-list on the entry material; both bill types are queried through
     * it with the same field names.
     */
    private QFilter materialFilter(Long orgId, List<Long> materialIds, List<Date> months) {
        return periodFilter(orgId, months).and(new QFilter("billentry.materialmasterid", "in", materialIds));
    }

    /**
     * 组织 + 业务日期落在月份窗口内
     */
    private QFilter periodFilter(Long orgId, List<Date> months) {
        // The lower bound is inclusive and the upper is exclusive at the start of the month after
        // the window; with base month M and three months, this covers all of M-2, M-1 and M and
        // nothing of M+1.
        return new QFilter("org", "=", orgId)
                .and(new QFilter("biztime", ">=", months.get(0)))
                .and(new QFilter("biztime", "<", months.get(months.size() - 1)));
    }

    /**
     * Copies the header fields from the bill's first row; quantity starts at zero, so the summing
     * in queryRepeatReportInMonth is its only source.
     */
    private RepeatReportBillDTO newBill(DynamicObject row) {
        RepeatReportBillDTO bill = new RepeatReportBillDTO();
        bill.setBillId(row.getLong("id"));
        bill.setBillNo(row.getString("billno"));
        bill.setBizuserId(row.getLong("bizuser"));
        bill.setBizuserNumber(row.getString("bizuser.number"));
        bill.setBizuserName(row.getString("bizuser.name"));
        bill.setDeptId(row.getLong("dept"));
        bill.setDeptNumber(row.getString("dept.number"));
        bill.setDeptName(row.getString("dept.name"));
        bill.setQty(BigDecimal.ZERO);
        bill.setBiztime(row.getDate("biztime"));
        return bill;
    }

    /**
     * The first day of each month of the n-month window, oldest first, followed by the first day
     * of the month after the window.
     */
    private static List<Date> monthWindow(Date baseMonth, int n) {
        // Without a base month the calendar stays at the current time.
        Calendar cal = Calendar.getInstance();
        if (baseMonth != null) {
            cal.setTime(baseMonth);
        }
        // Truncating to midnight on day one turns any date of a month into that month's start.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Steps back n-1 months so the window ends at the base month; with n = 6 and base M it
        // starts at M-5.
        cal.add(Calendar.MONTH, 1 - n);
        List<Date> starts = new ArrayList<Date>(n + 1);
        // n+1 iterations add the exclusive end bound; n = 1 yields this month's start and the next
        // month's start.
        for (int i = 0; i <= n; i++) {
            starts.add(cal.getTime());
            cal.add(Calendar.MONTH, 1);
        }
        return starts;
    }

    /**
     * Null when orgId is present, otherwise the message naming orgId.
     */
    private static String checkOrg(Long orgId) {
        return orgId == null
                ? ResManager.loadKDString("需求组织 orgId 不能为空。", "ReqApplyQueryServiceImpl_0", RES_MODULE) : null;
    }

    /**
     * A null or empty material list fails with a message naming materialIds, checked only after
     * orgId passes.
     */
    private static String checkOrgAndMaterials(Long orgId, List<Long> materialIds) {
        String error = checkOrg(orgId);
        if (error == null && (materialIds == null || materialIds.isEmpty())) {
            error = ResManager.loadKDString("物料 materialIds 不能为空。", "ReqApplyQueryServiceImpl_1", RES_MODULE);
        }
        return error;
    }

    /**
     * data stays null on failure; the controller reads these three keys.
     */
    private static Map<String, Object> result(boolean success, String message, Object data) {
        Map<String, Object> result = new HashMap<String, Object>(4);
        result.put("success", success);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
