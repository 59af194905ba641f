/*
 * A plain data holder for one bill matched by a repeat-report check. It carries the bill id and
 * number, the applicant's id, code and name, the demand department's id, code and name, a measured
 * quantity and the business date. It is collected in the bills list of RepeatReportGroupDTO. Every
 * field starts null and is filled only through its setter, with no validation or derived values.
 */
package kd.scm.pssc.webapi.dto;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 单据头维度明细
 */
@ApiModel
public class RepeatReportBillDTO {

    /** 单据id */
    @ApiParam("单据id")
    private Long billId;

    /** 单据编号 */
    @ApiParam("单据编号")
    private String billNo;


    /** 申请人id */
    @ApiParam("申请人id")
    private Long bizuserId;

    /** 申请人编码 */
    @ApiParam("申请人编码")
    private String bizuserNumber;

    /** 申请人姓名 */
    @ApiParam("申请人姓名")
    private String bizuserName;

    /** 需求部门id */
    @ApiParam("需求部门id")
    private Long deptId;

    /** 需求部门编码 */
    @ApiParam("需求部门编码")
    private String deptNumber;

    /** 需求部门名称 */
    @ApiParam("需求部门名称")
    private String deptName;

    /** 计量数量 */
    @ApiParam("计量数量")
    private BigDecimal qty;

    /** 业务日期 */
    @ApiParam("业务日期")
    private Date biztime;

    public Long getBillId() {
        return billId;
    }

    /**
     * Accepts null, and nothing checks that billId and billNo belong to the same bill.
     */
    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Long getBizuserId() {
        return bizuserId;
    }

    public void setBizuserId(Long bizuserId) {
        this.bizuserId = bizuserId;
    }

    public String getBizuserNumber() {
        return bizuserNumber;
    }

    public void setBizuserNumber(String bizuserNumber) {
        this.bizuserNumber = bizuserNumber;
    }

    public String getBizuserName() {
        return bizuserName;
    }

    public void setBizuserName(String bizuserName) {
        this.bizuserName = bizuserName;
    }

    public Long getDeptId() {
        return deptId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getDeptNumber() {
        return deptNumber;
    }

    public void setDeptNumber(String deptNumber) {
        this.deptNumber = deptNumber;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * Returns the stored value as is, with no scale or rounding applied, and null if setQty was
     * never called.
     */
    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    /**
     * Returns the same mutable Date that was set, so changing it through the returned reference
     * also changes this object.
     */
    public Date getBiztime() {
        return biztime;
    }

    public void setBiztime(Date biztime) {
        this.biztime = biztime;
    }
}
