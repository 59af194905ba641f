/*
 * A plain data holder for one month of the report-and-outbound summary: the month as yyyy-MM,
 * the requisition quantity and the issued (material requisition outbound) quantity of that
 * month.
 */
package kd.scm.pssc.webapi.dto;

import java.math.BigDecimal;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 按月汇总：需求申请数量与已领料出库数量
 */
@ApiModel
public class MonthlyReportQtyDTO {

    /** 月份(yyyy-MM) */
    @ApiParam("月份(yyyy-MM)")
    private String month;

    /** 需求申请数量 */
    @ApiParam("需求申请数量")
    private BigDecimal qty;

    /** 已领料出库数量 */
    @ApiParam("已领料出库数量")
    private BigDecimal outQty;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public BigDecimal getOutQty() {
        return outQty;
    }

    public void setOutQty(BigDecimal outQty) {
        this.outQty = outQty;
    }
}
