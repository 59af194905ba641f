/*
 * One result group keyed by a demand organization id and a material master id, holding the
 * RepeatReportBillDTO rows that matched that pair.
 */
package kd.scm.pssc.webapi.dto;

import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**
 * 重复上报检测 - 分组结果
 * 以「需求组织 + 物料（materialmasterid）」为分组维度
 */
@ApiModel
public class RepeatReportGroupDTO {


    /** 需求组织id */
    @ApiParam("需求组织id")
    private Long orgId;

    /** 物料id（materialmasterid） */
    @ApiParam("物料id（materialmasterid）")
    private Long materialId;


    /** 该组织+物料下命中的单据明细 */
    @ApiParam("该组织+物料下命中的单据明细")
    private List<RepeatReportBillDTO> bills;

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getMaterialId() {
        return materialId;
    }

    public void setMaterialId(Long materialId) {
        this.materialId = materialId;
    }


    public List<RepeatReportBillDTO> getBills() {
        return bills;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * here; null is accepted.
     */
    public void setBills(List<RepeatReportBillDTO> bills) {
        this.bills = bills;
    }
}
