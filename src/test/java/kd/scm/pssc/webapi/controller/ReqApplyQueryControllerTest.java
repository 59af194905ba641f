/*
 * Tests the three report queries through ReqApplyQueryController, which the dispatch stand-in
 * joins to IReqApplyQueryService, on bills dated relative to today, and their error paths.
 */
package kd.scm.pssc.webapi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.pssc.webapi.dto.MonthlyReportQtyDTO;
import kd.scm.pssc.webapi.dto.RepeatReportBillDTO;
import kd.scm.pssc.webapi.dto.RepeatReportGroupDTO;

/**
 * Bills of org 1 sit at fixed offsets from the current month: PR-1 six months back, PR-2 and PR-3
 * two and one month back, and PR-4 to PR-6 today. PR-5 is from user 8 and PR-6 is in org 2, so
 * each test can show one exclusion.
 */
public class ReqApplyQueryControllerTest {

    /**
     * An H2 expression for the fourth day of the month %d months from the current one, so a bill
     * lands inside that month whatever day the tests run.
     */
    private static final String MONTH = "DATEADD(DAY, 3, DATEADD(MONTH, %d, DATE_TRUNC(MONTH, CURRENT_DATE)))";

    private final ReqApplyQueryController controller = new ReqApplyQueryController();

    /**
     * Loads the reportquery database once for the class; bd_basedata supplies the number and name
     * that the bizuser and dept paths join to.
     */
    @BeforeClass
    public static void insertBills() throws Exception {
        TestDb.use("reportquery",
                "INSERT INTO bd_basedata (id, number, name) VALUES (7, 'U-07', 'Zhang'), (8, 'U-08', 'Li'),"
                        + " (20, 'D-20', 'Ops')",
                "INSERT INTO pm_requirapplybill (id, billno, biztime, org, dept, bizuser) VALUES"
                        + " (1, 'PR-1', " + month(-6) + ", 1, 20, 7), (2, 'PR-2', " + month(-2) + ", 1, 20, 7),"
                        + " (3, 'PR-3', " + month(-1) + ", 1, 20, 7), (4, 'PR-4', CURRENT_DATE, 1, 20, 7),"
                        + " (5, 'PR-5', CURRENT_DATE, 1, 20, 8), (6, 'PR-6', CURRENT_DATE, 2, 20, 7)",
                "INSERT INTO pm_requirapplybill_billentry (id, billid, materialmasterid, qty) VALUES"
                        + " (11, 1, 100, 50), (21, 2, 100, 4), (22, 2, 101, 1), (31, 3, 100, 3), (32, 3, 101, 2),"
                        + " (41, 4, 100, 2), (42, 4, 100, 5), (43, 4, 102, 1), (51, 5, 100, 6), (61, 6, 101, 9)",
                "INSERT INTO im_materialreqoutbill (id, billno, biztime, org) VALUES"
                        + " (1, 'MO-1', " + month(-1) + ", 1), (2, 'MO-2', CURRENT_DATE, 1), (3, 'MO-3', CURRENT_DATE, 2)",
                "INSERT INTO im_materialreqoutbill_billentry (id, billid, materialmasterid, qty) VALUES"
                        + " (11, 1, 100, 2), (21, 2, 101, 1), (22, 2, 999, 5), (31, 3, 100, 7)");
    }

    @Test
    public void reportsRequestedAndIssuedQtyForSixMonths() {
        // A null base month means the window ends at the current month.
        CustomApiResult<List<MonthlyReportQtyDTO>> result =
                controller.queryReportAndOutQty(1L, Arrays.asList(100L, 101L), null);

        assertTrue(result.getMessage(), result.getStatus());
        List<String> months = new ArrayList<String>();
        List<String> qty = new ArrayList<String>();
        List<String> outQty = new ArrayList<String>();
        for (MonthlyReportQtyDTO dto : result.getData()) {
            months.add(dto.getMonth());
            // Compared as plain strings with trailing zeros stripped, so the decimal scale of the
            // column does not matter.
            qty.add(dto.getQty().stripTrailingZeros().toPlainString());
            outQty.add(dto.getOutQty().stripTrailingZeros().toPlainString());
        }
        List<String> expectedMonths = new ArrayList<String>();
        // Six months, oldest first, in the same yyyy-MM form the service uses.
        for (int offset = -5; offset <= 0; offset++) {
            expectedMonths.add(monthText(offset));
        }
        assertEquals(expectedMonths, months);
        // Month -2 is PR-2's 4 + 1 = 5, month -1 is PR-3's 3 + 2 = 5, and this month is PR-4's 2 +
        // 5 plus PR-5's 6 = 13; PR-4's material 102, PR-6 in org 2 and PR-1 at month -6 fall out.
        assertEquals(Arrays.asList("0", "0", "0", "5", "5", "13"), qty);
        // MO-1 gives 2 at month -1 and MO-2 gives 1 this month; MO-2's entry for material 999 and
        // MO-3 in org 2 are excluded.
        assertEquals(Arrays.asList("0", "0", "0", "0", "2", "1"), outQty);
    }

    @Test
    public void groupsThisMonthsBillsByMaterial() {
        CustomApiResult<List<RepeatReportGroupDTO>> result =
                controller.queryRepeatReportInMonth(1L, Arrays.asList(100L, 101L, 102L));

        assertTrue(result.getMessage(), result.getStatus());
        List<RepeatReportGroupDTO> groups = result.getData();
        // Material 101 appears this month only in PR-6, which is in org 2, so it has no group; 100
        // and 102 keep the request order.
        assertEquals(2, groups.size());
        assertEquals(Long.valueOf(100L), groups.get(0).getMaterialId());
        assertEquals(Long.valueOf(1L), groups.get(0).getOrgId());
        List<RepeatReportBillDTO> bills = groups.get(0).getBills();
        assertEquals(2, bills.size());
        RepeatReportBillDTO bill = bills.get(0);
        assertEquals(Arrays.asList(4L, "PR-4", 7L, "U-07", "Zhang", 20L, "D-20", "Ops"),
                Arrays.asList(bill.getBillId(), bill.getBillNo(), bill.getBizuserId(), bill.getBizuserNumber(),
                        bill.getBizuserName(), bill.getDeptId(), bill.getDeptNumber(), bill.getDeptName()));
        // PR-4's two entries of material 100, 2 and 5, are summed into one bill of 7.
        assertEquals(0, new BigDecimal("7").compareTo(bill.getQty()));
        // PR-5 follows PR-4 in bill id order.
        assertEquals(Long.valueOf(5L), bills.get(1).getBillId());
        assertEquals(Long.valueOf(102L), groups.get(1).getMaterialId());
        assertEquals(1, groups.get(1).getBills().size());
    }

    @Test
    public void findsMaterialsReportedInEachOfThreeMonths() {
        // User 7 reported material 100 in months -2 and -1 and in this month; 101 misses this
        // month, 102 appears only this month, and PR-1 at month -6 is outside the three-month
        // window.
        CustomApiResult<List<Long>> result = controller.queryHighFreqMaterial(1L, 7L, null);

        assertTrue(result.getMessage(), result.getStatus());
        assertEquals(Collections.singletonList(100L), result.getData());
    }

    @Test
    public void errorPaths() {
        CustomApiResult<List<MonthlyReportQtyDTO>> noMaterials =
                controller.queryReportAndOutQty(1L, Collections.<Long>emptyList(), null);
        assertFalse(noMaterials.getStatus());
        // Each missing parameter is expected to surface as PARAM_ERROR with a message that names
        // it.
        assertEquals("PARAM_ERROR", noMaterials.getErrorCode());
        assertTrue(noMaterials.getMessage(), noMaterials.getMessage().contains("materialIds"));

        CustomApiResult<List<RepeatReportGroupDTO>> noOrg = controller.queryRepeatReportInMonth(null, Arrays.asList(100L));
        assertEquals("PARAM_ERROR", noOrg.getErrorCode());
        assertTrue(noOrg.getMessage(), noOrg.getMessage().contains("orgId"));

        CustomApiResult<List<Long>> noUser = controller.queryHighFreqMaterial(1L, null, null);
        assertEquals("PARAM_ERROR", noUser.getErrorCode());
        assertTrue(noUser.getMessage(), noUser.getMessage().contains("userId"));

        // An unparseable base month is expected to act like none and use the current-month window.
        assertEquals(Collections.singletonList(100L), controller.queryHighFreqMaterial(1L, 7L, "not a month").getData());
    }

    private static String month(int offset) {
        return String.format(MONTH, offset);
    }

    /**
     * Moves from day one, matching the month starts the service computes, and formats with the
     * service's pattern.
     */
    private static String monthText(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(cal.getTime());
    }
}
