/*
 * Exposes three POST endpoints that forward their arguments to the IReqApplyQueryService business
 * service and turn its reply into a CustomApiResult. Two endpoints first turn an optional
 * "yyyy-MM" month string into a Date through parseMonth, and a blank or unparseable month becomes
 * null. Every call goes through invoke, which expects a Map reply carrying "success", "message"
 * and "data". A reply that is not a Map, or any exception, is reported as SYSTEM_ERROR, and a
 * reply whose success flag is false or missing is reported as PARAM_ERROR.
 */
package kd.scm.pssc.webapi.controller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;
import kd.bos.openapi.common.custom.annotation.ApiResponseBody;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scm.pssc.webapi.dto.MonthlyReportQtyDTO;
import kd.scm.pssc.webapi.dto.RepeatReportGroupDTO;

/**
 * 智能生成需求申请单-提报数据查询接口
 *
 * 接口:
 *  1. queryReportAndOutQty        历史提报与用量按月查询
 *  2. queryRepeatReportInMonth    本月提报周期重复查询
 *  3. queryHighFreqMaterial       常规高频物料查询
 *
 * 各接口通过 IReqApplyQueryService 微服务完成实际查询。
 */
@ApiController(value = "pssc", desc = "智能生成需求申请单-提报数据查询")
public class ReqApplyQueryController {

    private static final Log logger = LogFactory.getLog(ReqApplyQueryController.class);

    /**
     * Resource module passed to ResManager.loadKDString for the localized error texts below.
     */
    private static final String RES_MODULE = "scm-pssc-webapi";
    /**
     * APP_ID, CLOUD_ID and SERVICE_NAME together name the remote service that every invoke call
     * dispatches to.
     */
    private static final String APP_ID = "scm";
    private static final String CLOUD_ID = "pssc";
    private static final String SERVICE_NAME = "IReqApplyQueryService";
    private static final String MONTH_PATTERN = "yyyy-MM";

    /**
     * 历史提报与用量按月查询接口
     *
     * @param orgId       需求组织 ID
     * @param materialIds 物料 ID 集合
     * @param baseMonth   基准月份(yyyy-MM)，可为空
     * @return 按月汇总列表，每个元素含月份 month、需求申请数量 qty、已领料出库数量 outQty
     */
    @ApiPostMapping(value = "queryReportAndOutQty", desc = "历史提报与用量按月查询")
    public CustomApiResult<@ApiResponseBody("按月汇总列表，每个元素含月份month、需求申请数量qty、已领料出库数量outQty") List<MonthlyReportQtyDTO>> queryReportAndOutQty(
            @ApiParam(value = "需求组织id", required = true) Long orgId,
            @ApiParam(value = "物料id集合", required = true) List<Long> materialIds,
            @ApiParam(value = "基准月份(yyyy-MM)，为空默认最近6个月", required = false) String baseMonth) {
        // A malformed month is not rejected here; it is passed on as null, exactly like an omitted
        // one.
        Date base = parseMonth(baseMonth);
        // The service method name differs from the endpoint name, so renaming either side needs
        // the string here kept in step.
        return invoke("queryReportAndOutQtyByMonth", orgId, materialIds, base);
    }

    /**
     * 本月提报周期重复查询接口
     *
     * @param orgId       需求组织 ID
     * @param materialIds 物料 ID 集合
     * @return 按组织+物料分组列表，每组含 orgId、materialId 及命中单据明细 bills
     */
    @ApiPostMapping(value = "queryRepeatReportInMonth", desc = "本月提报周期重复查询")
    public CustomApiResult<@ApiResponseBody("按组织+物料分组列表，每组含orgId、materialId及命中单据明细bills") List<RepeatReportGroupDTO>> queryRepeatReportInMonth(
            @ApiParam(value = "需求组织id", required = true) Long orgId,
            @ApiParam(value = "物料id集合", required = true) List<Long> materialIds) {
        return invoke("queryRepeatReportInMonth", orgId, materialIds);
    }

    /**
     * 常规高频物料查询接口
     *
     * 功能描述：取每个连续月份都提报过的高频物料 id 列表
     *
     * @param orgId     需求组织 ID
     * @param userId    申请人 ID
     * @param baseMonth 基准月份(yyyy-MM)，可为空
     * @return 高频物料 ID 集合
     */
    @ApiPostMapping(value = "queryHighFreqMaterial", desc = "常规高频物料查询")
    public CustomApiResult<@ApiResponseBody("高频物料id集合，即每个连续月份都提报过的物料id列表") List<Long>> queryHighFreqMaterial(
            @ApiParam(value = "需求组织id", required = true) Long orgId,
            @ApiParam(value = "申请人id", required = true) Long userId,
            @ApiParam(value = "基准月份(yyyy-MM)，为空默认最近3个月", required = false) String baseMonth) {
        Date base = parseMonth(baseMonth);
        // The endpoint calls queryHistoryMaterialByMonth, and the argument order (orgId, userId,
        // base) must match that service method's signature.
        return invoke("queryHistoryMaterialByMonth", orgId, userId, base);
    }

    /**
     * Unchecked because the reply's "data" value is cast to the caller's T without any type check.
     */
    @SuppressWarnings("unchecked")
    private <T> CustomApiResult<T> invoke(String method, Object... args) {
        try {
            Object res = DispatchServiceHelper.invokeBizService(APP_ID, CLOUD_ID, SERVICE_NAME, method, args);
            // A null reply also fails this instanceof test and becomes SYSTEM_ERROR.
            if (!(res instanceof Map)) {
                return CustomApiResult.fail("SYSTEM_ERROR",
                        ResManager.loadKDString("服务返回结果异常。", "ReqApplyQueryController_0", RES_MODULE));
            }
            Map<String, Object> resultMap = (Map<String, Object>) res;
            // If "success" holds a non-Boolean value, this cast throws ClassCastException, which
            // the catch turns into SYSTEM_ERROR.
            Boolean success = (Boolean) resultMap.get("success");
            // A missing flag counts as failure, and a null message is sent back as an empty
            // string.
            if (success == null || !success) {
                Object message = resultMap.get("message");
                return CustomApiResult.fail("PARAM_ERROR", message == null ? "" : message.toString());
            }
            // 成功时，数据放在 data 字段里
            return CustomApiResult.success((T) resultMap.get("data"));
            
        } catch (Exception e) {
            logger.error("ReqApplyQueryController invoke {} error", method, e);
            return CustomApiResult.fail("SYSTEM_ERROR",
                    ResManager.loadKDString("系统异常。", "ReqApplyQueryController_1", RES_MODULE));
        }
    }

    /**
     * A new SimpleDateFormat is built on every call because that class is not thread-safe and the
     * controller can serve concurrent requests.
     */
    private Date parseMonth(String monthStr) {
        if (monthStr == null || monthStr.trim().isEmpty()) {
            return null;
        }
        try {
            // parse(String) reads only as much text as the pattern needs, so "2024-05-17" yields
            // the first day of May 2024 instead of failing.
            return new SimpleDateFormat(MONTH_PATTERN).parse(monthStr.trim());
        } catch (Exception e) {
            logger.warn("parseMonth failed for {}", monthStr);
            return null;
        }
    }
}
