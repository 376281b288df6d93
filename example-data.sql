-- Example data: run after the schema (see the README). Times are relative to the moment it runs.
SET @NOW = CAST(EXTRACT(EPOCH FROM CURRENT_TIMESTAMP) * 1000 AS BIGINT);
SET @ONE_DAY = 86400000;

UPDATE GlobalSettings SET PARAMVALUE = 'true' WHERE PARAMETER IN ('site_enabled', 'restricted_access', 'mdh_setup');

INSERT INTO AaaUser VALUES (1), (2), (3), (4), (5), (6), (7), (8), (9), (10);
INSERT INTO SDUser (USERID, FIRST_NAME, EMAILID, STATUS, REPORTINGTO) VALUES
  (1, 'Olivia Admin', 'olivia@example.com', 'ACTIVE', NULL),
  (2, 'Sam Site', 'sam@example.com', 'ACTIVE', NULL),
  (3, 'Rita Site', 'rita@example.com', 'ACTIVE', NULL),
  (4, 'Alan Approver', 'alan@example.com', 'ACTIVE', 5),
  (5, 'Bea Boss', 'bea@example.com', 'ACTIVE', NULL),
  (6, 'Carl Approver', 'carl@example.com', 'ACTIVE', 7),
  (7, 'Dana Deputy', NULL, 'ACTIVE', NULL),
  (8, 'Eve Nosite', 'eve@example.com', 'ACTIVE', NULL),
  (9, 'Fay Otherdesk', 'fay@example.com', 'ACTIVE', NULL),
  (10, 'Gus Gone', 'gus@example.com', 'INACTIVE', NULL);
INSERT INTO AaaLogin VALUES (101, 1, 'olivia', 'CORP'), (102, 2, 'sam', 'CORP'), (103, 3, 'rita', 'CORP'),
  (104, 4, 'alan', 'CORP'), (110, 10, 'gus', NULL);
INSERT INTO UserRole VALUES (1, 'SDOrgAdmin'), (2, 'SDSiteAdmin'), (3, 'SDSiteAdmin'), (4, 'SDApprover'),
  (5, 'SDApprover'), (6, 'SDApprover'), (7, 'SDApprover'), (8, 'SDApprover'), (9, 'SDApprover');
INSERT INTO PortalUsers (USERID, HELPDESKID, STATUS) VALUES (1, 1, 'ACTIVE'), (2, 1, 'ACTIVE'), (3, 1, 'ACTIVE'),
  (4, 1, 'ACTIVE'), (5, 1, 'ACTIVE'), (6, 1, 'ACTIVE'), (7, 1, 'ACTIVE'), (8, 1, 'ACTIVE'), (9, 2, 'ACTIVE'),
  (10, 1, 'INACTIVE');
-- Sites: 10 (department Sales) and 20 (Support); the department Shared has no site.
INSERT INTO DepartmentDefinition VALUES (100, 'Sales', 10), (200, 'Support', 20), (300, 'Shared', NULL);
INSERT INTO UserDepartment VALUES (1, 300), (2, 100), (3, 200), (4, 100), (5, 100), (6, 200), (7, 200), (8, 300),
  (9, 100);
-- Sam's sites hold a null entry and site 10; Rita's site 20 only.
INSERT INTO UserSiteMapping VALUES (2, NULL), (2, 10), (3, 20);

-- 1 has ended, 2 is running, 3 lies ahead.
INSERT INTO BackupApproverDetails (USER_ID, BACKUP_APPROVERID, FROM_DATE, TO_DATE) VALUES
  (4, 5, @NOW - 10 * @ONE_DAY, @NOW - 5 * @ONE_DAY),
  (6, 7, @NOW - @ONE_DAY, @NOW + 2 * @ONE_DAY),
  (4, 5, @NOW + 5 * @ONE_DAY, @NOW + 8 * @ONE_DAY);

INSERT INTO Attachment (NAME, MODULE, CONTENT_TYPE, ATTACHED_BY) VALUES
  ('brand.ttf', 'fonts', 'application/x-font-ttf', 1),
  ('notes.txt', 'requests', 'text/plain', 1);
INSERT INTO FontDetails (NAME, STYLE, TYPE, IS_ENABLED, FONT_FILE, FILENAME) VALUES
  ('Roboto', '''Roboto'', Roboto', 'default', TRUE, NULL, NULL),
  ('Lato', '''Lato'', Roboto', 'newfontfile', TRUE, 1, 'brand.ttf'),
  ('Inter', '''Inter'', Roboto', 'newfontfile', TRUE, 1, 'brand.ttf'),
  ('Nunito', '''Nunito'', Roboto', 'newfontfile', TRUE, 1, 'brand.ttf'),
  ('Mono', '''Mono'', Roboto', 'newfontfile', FALSE, 1, 'brand.ttf'),
  ('Arial', '''Arial'', Roboto', 'osfonts', TRUE, NULL, NULL);
INSERT INTO VendorService (NAME, DELETED) VALUES ('Gold Support', FALSE), ('Legacy Care', TRUE);

INSERT INTO IntegrationService VALUES ('UEM Products', TRUE, TRUE, 'http', 'localhost', 8383);
