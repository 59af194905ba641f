/*
 * The business service behind ReqApplyQueryController. Each method returns a Map holding
 * "success" (Boolean), "message" (String) and "data", the shape the controller's invoke reads.
 */
package kd.scm.pssc.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 需求申请单提报数据查询微服务
 */
public interface IReqApplyQueryService {

    /**
     * 历史提报与用量按月查询：基准月份及之前共 6 个月，每月的需求申请数量与领料出库数量
     *
     * @param orgId       需求组织 ID
     * @param materialIds 物料 ID 集合
     * @param baseMonth   基准月份，为空取当月
     * @return success/message/data，data 为 MonthlyReportQtyDTO 列表
     */
    Map<String, Object> queryReportAndOutQtyByMonth(Long orgId, List<Long> materialIds, Date baseMonth);

    /**
     * 本月提报周期重复查询：本月已提报所给物料的单据，按组织+物料分组
     *
     * @param orgId       需求组织 ID
     * @param materialIds 物料 ID 集合
     * @return success/message/data，data 为 RepeatReportGroupDTO 列表
     */
    Map<String, Object> queryRepeatReportInMonth(Long orgId, List<Long> materialIds);

    /**
     * 常规高频物料查询：基准月份及之前共 3 个月，每月都提报过的物料
     *
     * @param orgId     需求组织 ID
     * @param userId    申请人 ID
     * @param baseMonth 基准月份，为空取当月
     * @return success/message/data，data 为物料 ID 列表（升序）
     */
    Map<String, Object> queryHistoryMaterialByMonth(Long orgId, Long userId, Date baseMonth);
}
