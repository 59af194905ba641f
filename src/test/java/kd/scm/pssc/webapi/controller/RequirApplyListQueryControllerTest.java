/*
 * Tests the paged requisition list query through RequirApplyListQueryController over the
 * platform stand-in's H2 database, and the filter rules it rests on.
 */
package kd.scm.pssc.webapi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import kd.bos.openapi.common.result.CustomApiResult;
import kd.scm.pssc.webapi.dto.RequirApplyQueryParam;

/**
 * Org 10 holds bills 1 to 4, 6 and 7, with bill 4 numbered XX-004, while bill 5 is in org 20; the
 * entry quantities are chosen so that the qty bounds split the bills.
 */
public class RequirApplyListQueryControllerTest {

    @BeforeClass
    public static void insertBills() throws Exception {
        // Loads the listquery database once for the class.
        TestDb.use("listquery",
                "INSERT INTO pm_requirapplybill (id, billno, biztime, org) VALUES"
                        + " (1, 'PR-001', CURRENT_DATE, 10), (2, 'PR-002', CURRENT_DATE, 10),"
                        + " (3, 'PR-003', CURRENT_DATE, 10), (4, 'XX-004', CURRENT_DATE, 10),"
                        + " (5, 'PR-005', CURRENT_DATE, 20), (6, 'PR-006', CURRENT_DATE, 10),"
                        + " (7, 'PR-007', CURRENT_DATE, 10)",
                "INSERT INTO pm_requirapplybill_billentry (id, billid, materialmasterid, qty) VALUES"
                        + " (101, 1, 500, 3), (102, 1, 501, 7), (201, 2, 500, 2), (301, 3, 501, 9),"
                        + " (401, 4, 500, 8), (501, 5, 500, 10), (601, 6, 501, 5), (602, 6, 500, 1),"
                        + " (701, 7, 501, 6), (702, 7, 501, 4)");
    }

    @Test
    public void listsSecondPageOfFilteredBillsWithTheirEntries() {
        RequirApplyQueryParam param = new RequirApplyQueryParam();
        param.setOrg(10L);
        // The padded billno is expected to be trimmed and matched as contained text, which drops
        // XX-004.
        param.setBillno(" PR ");
        // Bill 2, whose only entry has qty 2, is excluded by this bound.
        param.setQtyGte(new BigDecimal("5"));

        // Page two of size two holds the third and fourth of the four matches.
        Map<String, Object> page = query(param, 2, 2);

        // org 10, billno like PR and an entry with qty >= 5: bills 1, 3, 6, 7
        assertEquals(4, page.get("total"));
        assertEquals(2, page.get("pageNo"));
        // Ids come back as strings, in bill id order.
        assertEquals(Arrays.asList("6", "7"), ids(page));
        List<Map<String, Object>> rows = rows(page);
        // The qty bound selects bills only; bill 6 still lists entry 602 with qty 1.
        assertEquals(Arrays.asList("601", "602"), entryValues(rows.get(0), "entryid"));
        assertEquals(Arrays.asList("701", "702"), entryValues(rows.get(1), "entryid"));
        // An entry qty of 4.00, below the bound, is kept and carried with two decimals.
        assertEquals(Arrays.asList(new BigDecimal("6.00"), new BigDecimal("4.00")), entryValues(rows.get(1), "qty"));
    }

    @Test
    public void pagingAndFilterRules() {
        // pageNo 0 is rejected before any query.
        CustomApiResult<Map<String, Object>> badPage = new RequirApplyListQueryController()
                .queryRequirApplyList(new RequirApplyQueryParam(), 0, 20);
        assertFalse(badPage.getStatus());
        assertEquals("PARAM_ERROR", badPage.getErrorCode());

        RequirApplyQueryParam noMatch = new RequirApplyQueryParam();
        noMatch.setMaterialMasterId(999L);
        Map<String, Object> empty = query(noMatch, 1, 20);
        // A filter with no match still succeeds, with a zero total and empty data.
        assertEquals(0, empty.get("total"));
        assertTrue(rows(empty).isEmpty());

        // material 500 gives bills 1, 2, 4, 5, 6 and qty >= 8 gives 3, 4, 5: both keys leave 4, 5
        RequirApplyQueryParam twoEntryKeys = new RequirApplyQueryParam();
        twoEntryKeys.setMaterialMasterId(500L);
        twoEntryKeys.setQtyGte(new BigDecimal("8"));
        assertEquals(Arrays.asList("4", "5"), ids(query(twoEntryKeys, 1, 20)));

        RequirApplyQueryParam badHeaderDate = new RequirApplyQueryParam();
        badHeaderDate.setOrg(10L);
        badHeaderDate.setBiztimeGte("not a date");
        // An unparseable header date is ignored, leaving all six org 10 bills.
        assertEquals(6, query(badHeaderDate, 1, 20).get("total"));

        RequirApplyQueryParam blankFields = new RequirApplyQueryParam();
        blankFields.setOrg(10L);
        blankFields.setBillstatus(" ");
        blankFields.setReqDateGte("");
        // Blank strings act as absent filters.
        assertEquals(6, query(blankFields, 1, 20).get("total"));

        RequirApplyQueryParam badEntryDate = new RequirApplyQueryParam();
        badEntryDate.setOrg(10L);
        badEntryDate.setReqDateGte("not a date");
        // An unparseable entry date instead matches nothing, so the total is zero.
        assertEquals(0, query(badEntryDate, 1, 20).get("total"));
    }

    /**
     * Asserts success, so a failing case reports the controller's message, and returns the page
     * map with total, pageNo and data.
     */
    private static Map<String, Object> query(RequirApplyQueryParam param, int pageNo, int pageSize) {
        CustomApiResult<Map<String, Object>> result = new RequirApplyListQueryController()
                .queryRequirApplyList(param, pageNo, pageSize);
        assertTrue(result.getMessage(), result.getStatus());
        return result.getData();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> page) {
        return (List<Map<String, Object>>) page.get("data");
    }

    private static List<Object> ids(Map<String, Object> page) {
        List<Object> ids = new ArrayList<Object>();
        for (Map<String, Object> row : rows(page)) {
            ids.add(row.get("id"));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> entryValues(Map<String, Object> row, String key) {
        List<Object> values = new ArrayList<Object>();
        // Each row carries its entries as a list of maps under billentry.
        for (Map<String, Object> entry : (List<Map<String, Object>>) row.get("billentry")) {
            values.add(entry.get(key));
        }
        return values;
    }
}
