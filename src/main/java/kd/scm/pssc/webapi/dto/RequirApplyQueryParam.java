/*
 * Collects optional filter criteria for a requirement-apply list query and flattens them through
 * toQueryMap into a key/value map that ListQueryFilterHelper.buildQFilter consumes. Keys follow
 * that helper's conventions: a trailing _gte or _lte marks a lower or upper bound, and a
 * billentry. prefix marks an entry field that the helper resolves by querying matching bill ids.
 * Only non-null fields become keys, so unset criteria add no condition. Values are passed through
 * untouched; trimming, date parsing and number parsing all happen in the helper.
 */
package kd.scm.pssc.webapi.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 需求上报列表查询参数 DTO
 */
@ApiModel
public class RequirApplyQueryParam implements Serializable {

    // ==================== 主表字段 ====================

    /**
     * 需求组织ID（仅支持精确匹配，基础资料主键）
     */
    @ApiParam(value = "需求组织ID", required = false)
    private Long org;

    /**
     * 采购组织ID（仅支持精确匹配，基础资料主键）
     */
    @ApiParam(value = "采购组织ID", required = false)
    private Long bizorg;

    /**
     * 单据编号（模糊匹配）
     */
    @ApiParam(value = "单据编号，模糊匹配", required = false)
    private String billno;

    /**
     * 单据状态 [A=暂存/B=已提交/C=已审核]
     */
    @ApiParam(value = "单据状态 [A=暂存/B=已提交/C=已审核]", required = false)
    private String billstatus;

    /**
     * 关闭状态 [A=正常/B=已关闭]
     */
    @ApiParam(value = "关闭状态 [A=正常/B=已关闭]", required = false)
    private String closestatus;

    /**
     * 单据类型ID（基础资料主键）
     */
    @ApiParam(value = "单据类型ID", required = false)
    private Long billtype;

    /**
     * 申请部门ID（基础资料主键）
     */
    @ApiParam(value = "申请部门ID", required = false)
    private Long dept;

    /**
     * 业务员ID（基础资料主键）
     */
    @ApiParam(value = "业务员ID", required = false)
    private Long bizuser;

    /**
     * 单据日期起始，格式 yyyy-MM-dd
     */
    @ApiParam(value = "单据日期起始，格式 yyyy-MM-dd", required = false)
    private String biztimeGte;

    /**
     * 单据日期截止，格式 yyyy-MM-dd
     */
    @ApiParam(value = "单据日期截止，格式 yyyy-MM-dd", required = false)
    private String biztimeLte;

    // ==================== 分录字段（billentry.xxx） ====================

    /**
     * 物料ID（物料主数据）
     */
    @ApiParam(value = "物料ID（物料主数据）", required = false)
    private Long materialMasterId;

    /**
     * 计量单位ID
     */
    @ApiParam(value = "计量单位ID", required = false)
    private Long unit;

    /**
     * 建议供应商ID
     */
    @ApiParam(value = "建议供应商ID", required = false)
    private Long supplier;

    /**
     * 采购组织ID（分录）
     */
    @ApiParam(value = "采购组织ID（分录）", required = false)
    private Long entryBizOrg;

    /**
     * 项目ID
     */
    @ApiParam(value = "项目ID", required = false)
    private Long project;

    /**
     * WBS号ID
     */
    @ApiParam(value = "WBS号ID", required = false)
    private Long wbs;

    /**
     * 申请数量下限（大于等于）
     */
    @ApiParam(value = "申请数量下限（大于等于）", required = false)
    private BigDecimal qtyGte;

    /**
     * 申请数量上限（小于等于）
     */
    @ApiParam(value = "申请数量上限（小于等于）", required = false)
    private BigDecimal qtyLte;

    /**
     * 需求日期起始，格式 yyyy-MM-dd
     */
    @ApiParam(value = "需求日期起始，格式 yyyy-MM-dd", required = false)
    private String reqDateGte;

    /**
     * 需求日期截止，格式 yyyy-MM-dd
     */
    @ApiParam(value = "需求日期截止，格式 yyyy-MM-dd", required = false)
    private String reqDateLte;

    // ==================== 转 Map ====================

    /**
     * 将非空字段转为查询参数 Map
     * 分录字段加 billentry. 前缀，_gte/_lte 后缀由调用方解析
     */
    public Map<String, Object> toQueryMap() {
        // There are twenty possible keys, and HashMap grows by itself if the initial capacity is
        // exceeded.
        Map<String, Object> map = new HashMap<>(24);

        // 主表字段
        putIfNotNull(map, "org", org);
        // bizorg filters the header directly, while entryBizOrg below goes through the helper's
        // entry id subquery, so the two can select different bills.
        putIfNotNull(map, "bizorg", bizorg);
        // Empty strings are still added here; the helper trims the value and skips the like
        // condition when nothing is left.
        putIfNotNull(map, "billno", billno);
        // Status strings are trimmed and compared with = by the helper, so a value outside A/B/C
        // simply matches no bills.
        putIfNotNull(map, "billstatus", billstatus);
        putIfNotNull(map, "closestatus", closestatus);
        putIfNotNull(map, "billtype", billtype);
        putIfNotNull(map, "dept", dept);
        putIfNotNull(map, "bizuser", bizuser);
        // The helper strips _gte to get biztime, finds time in the name and parses the string with
        // the caller's SimpleDateFormat, so 2024-01-31 yields biztime >= that date; an unparsable
        // header date drops the condition.
        putIfNotNull(map, "biztime_gte", biztimeGte);
        putIfNotNull(map, "biztime_lte", biztimeLte);

        // 分录字段（加 billentry. 前缀）
        putIfNotNull(map, "billentry.materialmasterid", materialMasterId);
        putIfNotNull(map, "billentry.unit", unit);
        putIfNotNull(map, "billentry.supplier", supplier);
        putIfNotNull(map, "billentry.entrybizorg", entryBizOrg);
        putIfNotNull(map, "billentry.project", project);
        putIfNotNull(map, "billentry.wbs", wbs);
        // The name qty contains neither date nor time, so the helper parses these bounds as
        // BigDecimal; qtyGte 5 gives billentry.qty >= 5.
        putIfNotNull(map, "billentry.qty_gte", qtyGte);
        putIfNotNull(map, "billentry.qty_lte", qtyLte);
        // reqdate contains date, so the bounds are parsed as Date; unlike header dates, an
        // unparsable entry date empties the id set and makes buildQFilter return null.
        putIfNotNull(map, "billentry.reqdate_gte", reqDateGte);
        putIfNotNull(map, "billentry.reqdate_lte", reqDateLte);

        // Each call builds a new map, so later setter calls do not change a map already returned.
        return map;
    }

    /**
     * 值非空时才放入 Map
     */
    private void putIfNotNull(Map<String, Object> map, String key, Object value) {
        // Only null is skipped; empty strings and zero numbers still become keys.
        if (value != null) {
            map.put(key, value);
        }
    }

    // ==================== Getter / Setter ====================

    public Long getOrg() {
        return org;
    }

    public void setOrg(Long org) {
        this.org = org;
    }

    public Long getBizorg() {
        return bizorg;
    }

    public void setBizorg(Long bizorg) {
        this.bizorg = bizorg;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getClosestatus() {
        return closestatus;
    }

    public void setClosestatus(String closestatus) {
        this.closestatus = closestatus;
    }

    public Long getBilltype() {
        return billtype;
    }

    public void setBilltype(Long billtype) {
        this.billtype = billtype;
    }

    public Long getDept() {
        return dept;
    }

    public void setDept(Long dept) {
        this.dept = dept;
    }

    public Long getBizuser() {
        return bizuser;
    }

    public void setBizuser(Long bizuser) {
        this.bizuser = bizuser;
    }

    public String getBiztimeGte() {
        return biztimeGte;
    }

    /**
     * The format is not checked here; a bad string only shows up when the helper tries to parse
     * it.
     */
    public void setBiztimeGte(String biztimeGte) {
        this.biztimeGte = biztimeGte;
    }

    public String getBiztimeLte() {
        return biztimeLte;
    }

    public void setBiztimeLte(String biztimeLte) {
        this.biztimeLte = biztimeLte;
    }

    public Long getMaterialMasterId() {
        return materialMasterId;
    }

    public void setMaterialMasterId(Long materialMasterId) {
        this.materialMasterId = materialMasterId;
    }

    public Long getUnit() {
        return unit;
    }

    public void setUnit(Long unit) {
        this.unit = unit;
    }

    public Long getSupplier() {
        return supplier;
    }

    public void setSupplier(Long supplier) {
        this.supplier = supplier;
    }

    public Long getEntryBizOrg() {
        return entryBizOrg;
    }

    public void setEntryBizOrg(Long entryBizOrg) {
        this.entryBizOrg = entryBizOrg;
    }

    public Long getProject() {
        return project;
    }

    public void setProject(Long project) {
        this.project = project;
    }

    public Long getWbs() {
        return wbs;
    }

    public void setWbs(Long wbs) {
        this.wbs = wbs;
    }

    public BigDecimal getQtyGte() {
        return qtyGte;
    }

    public void setQtyGte(BigDecimal qtyGte) {
        this.qtyGte = qtyGte;
    }

    public BigDecimal getQtyLte() {
        return qtyLte;
    }

    public void setQtyLte(BigDecimal qtyLte) {
        this.qtyLte = qtyLte;
    }

    public String getReqDateGte() {
        return reqDateGte;
    }

    public void setReqDateGte(String reqDateGte) {
        this.reqDateGte = reqDateGte;
    }

    public String getReqDateLte() {
        return reqDateLte;
    }

    public void setReqDateLte(String reqDateLte) {
        this.reqDateLte = reqDateLte;
    }
}
