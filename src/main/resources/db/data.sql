-- Sample data for the stand-in host: base data, a dozen requisition bills with entries and a few
-- material requisition outbound bills, spread over this month and the five before it. Dates are
-- computed from the current date, so the months stay filled.

SET @M0 = DATE_TRUNC(MONTH, CURRENT_DATE);
SET @M1 = DATEADD(MONTH, -1, @M0);
SET @M2 = DATEADD(MONTH, -2, @M0);
SET @M3 = DATEADD(MONTH, -3, @M0);
SET @M4 = DATEADD(MONTH, -4, @M0);
SET @M5 = DATEADD(MONTH, -5, @M0);

INSERT INTO bd_basedata (id, number, name) VALUES
    (100001, 'ORG-01', '华东需求组织'), (100002, 'ORG-02', '华南需求组织'),
    (110001, 'PO-01', '华东采购组织'),
    (200001, 'D-01', '生产部'), (200002, 'D-02', '设备部'),
    (300001, 'U-01', '张三'), (300002, 'U-02', '李四'), (300003, 'U-03', '王五'),
    (400001, 'M-01', '螺栓M8'), (400002, 'M-02', '轴承6205'), (400003, 'M-03', '润滑油'),
    (400004, 'M-04', '密封圈'),
    (500001, 'PCS', '个'), (500002, 'L', '升'),
    (600001, 'S-01', '江南五金'), (600002, 'S-02', '华东机电'),
    (700001, 'P-01', '产线改造'), (710001, 'W-01', '改造一期'),
    (800001, 'BT-01', '标准需求申请');

INSERT INTO pm_requirapplybill (id, billno, biztime, org, bizorg, billstatus, closestatus, billtype, dept, bizuser) VALUES
    (1, 'PR-0001', DATEADD(DAY, 2, @M5), 100001, 110001, 'C', 'A', 800001, 200001, 300002),
    (2, 'PR-0002', DATEADD(DAY, 14, @M5), 100002, 110001, 'C', 'A', 800001, 200002, 300003),
    (3, 'PR-0003', DATEADD(DAY, 4, @M4), 100001, 110001, 'C', 'A', 800001, 200001, 300001),
    (4, 'PR-0004', DATEADD(DAY, 19, @M4), 100001, 110001, 'B', 'A', 800001, 200002, 300002),
    (5, 'PR-0005', DATEADD(DAY, 7, @M3), 100001, 110001, 'C', 'B', 800001, 200001, 300001),
    (6, 'PR-0006', DATEADD(DAY, 17, @M3), 100002, 110001, 'A', 'A', 800001, 200002, 300003),
    (7, 'PR-0007', DATEADD(DAY, 3, @M2), 100001, 110001, 'C', 'A', 800001, 200001, 300001),
    (8, 'PR-0008', DATEADD(DAY, 21, @M2), 100001, 110001, 'C', 'A', 800001, 200002, 300002),
    (9, 'PR-0009', DATEADD(DAY, 5, @M1), 100001, 110001, 'C', 'A', 800001, 200001, 300001),
    (10, 'PR-0010', DATEADD(DAY, 11, @M1), 100002, 110001, 'B', 'A', 800001, 200002, 300003),
    (11, 'PR-0011', @M0, 100001, 110001, 'B', 'A', 800001, 200001, 300001),
    (12, 'PR-0012', @M0, 100001, 110001, 'A', 'A', 800001, 200002, 300002);

INSERT INTO pm_requirapplybill_billentry (id, billid, materialmasterid, qty, unit, supplier, project, wbs) VALUES
    (101, 1, 400001, 20, 500001, 600001, 700001, 710001), (102, 1, 400004, 6, 500001, 600002, NULL, NULL),
    (201, 2, 400002, 7, 500001, 600002, NULL, NULL),
    (301, 3, 400001, 12, 500001, 600001, 700001, 710001),
    (401, 4, 400003, 4, 500002, NULL, NULL, NULL),
    (501, 5, 400002, 9, 500001, 600002, NULL, NULL), (502, 5, 400004, 3, 500001, 600002, NULL, NULL),
    (601, 6, 400001, 5, 500001, 600001, NULL, NULL),
    (701, 7, 400001, 15, 500001, 600001, 700001, 710001), (702, 7, 400002, 6, 500001, 600002, NULL, NULL),
    (703, 7, 400003, 2, 500002, NULL, NULL, NULL),
    (801, 8, 400004, 10, 500001, 600002, NULL, NULL),
    (901, 9, 400001, 11, 500001, 600001, 700001, 710001), (902, 9, 400002, 4, 500001, 600002, NULL, NULL),
    (1001, 10, 400003, 8, 500002, NULL, NULL, NULL),
    (1101, 11, 400001, 10, 500001, 600001, 700001, 710001), (1102, 11, 400002, 5, 500001, 600002, NULL, NULL),
    (1103, 11, 400003, 3, 500002, NULL, NULL, NULL),
    (1201, 12, 400001, 8, 500001, 600001, NULL, NULL), (1202, 12, 400003, 2, 500002, NULL, NULL, NULL);

UPDATE pm_requirapplybill_billentry e SET
    materialname = (SELECT name FROM bd_basedata WHERE id = e.materialmasterid),
    applyqty = qty, baseqty = qty, baseunit = unit, entrybizorg = 110001,
    reqdate = (SELECT DATEADD(DAY, 10, biztime) FROM pm_requirapplybill WHERE id = e.billid),
    rowclosestatus = 'A', rowterminatestatus = 'A';

INSERT INTO im_materialreqoutbill (id, billno, biztime, org) VALUES
    (1, 'MO-0001', DATEADD(DAY, 9, @M4), 100001),
    (2, 'MO-0002', DATEADD(DAY, 11, @M3), 100001),
    (3, 'MO-0003', DATEADD(DAY, 9, @M2), 100001),
    (4, 'MO-0004', DATEADD(DAY, 8, @M1), 100001),
    (5, 'MO-0005', DATEADD(DAY, 19, @M1), 100002),
    (6, 'MO-0006', @M0, 100001);

INSERT INTO im_materialreqoutbill_billentry (id, billid, materialmasterid, qty) VALUES
    (101, 1, 400001, 10), (201, 2, 400002, 8), (301, 3, 400001, 14), (302, 3, 400002, 5),
    (401, 4, 400001, 9), (402, 4, 400002, 4), (501, 5, 400001, 6), (601, 6, 400001, 6);
