-- Schema of the requisition bill (pm_requirapplybill) and its entry, the material requisition
-- outbound bill (im_materialreqoutbill) and its entry, and the base-data table that holds every
-- referenced record. Tables follow the query stand-in's convention: entity E is table E, its
-- entry billentry is table E_billentry keyed by the entry id with its bill's id in billid.

CREATE TABLE IF NOT EXISTS bd_basedata (
    id BIGINT PRIMARY KEY,
    number VARCHAR(50),
    name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS pm_requirapplybill (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(50),
    biztime TIMESTAMP,
    org BIGINT,
    bizorg BIGINT,
    billstatus VARCHAR(1),
    closestatus VARCHAR(1),
    billtype BIGINT,
    dept BIGINT,
    bizuser BIGINT
);

CREATE TABLE IF NOT EXISTS pm_requirapplybill_billentry (
    id BIGINT PRIMARY KEY,
    billid BIGINT NOT NULL,
    materialmasterid BIGINT,
    materialname VARCHAR(100),
    qty DECIMAL(18, 2),
    applyqty DECIMAL(18, 2),
    unit BIGINT,
    baseqty DECIMAL(18, 2),
    baseunit BIGINT,
    supplier BIGINT,
    reqdate TIMESTAMP,
    entrybizorg BIGINT,
    project BIGINT,
    wbs BIGINT,
    rowclosestatus VARCHAR(1),
    rowterminatestatus VARCHAR(1)
);

CREATE TABLE IF NOT EXISTS im_materialreqoutbill (
    id BIGINT PRIMARY KEY,
    billno VARCHAR(50),
    biztime TIMESTAMP,
    org BIGINT
);

CREATE TABLE IF NOT EXISTS im_materialreqoutbill_billentry (
    id BIGINT PRIMARY KEY,
    billid BIGINT NOT NULL,
    materialmasterid BIGINT,
    qty DECIMAL(18, 2)
);
