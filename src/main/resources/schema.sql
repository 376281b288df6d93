CREATE TABLE AaaUser (USER_ID BIGINT PRIMARY KEY);
CREATE TABLE AaaLogin (LOGIN_ID BIGINT PRIMARY KEY, USER_ID BIGINT NOT NULL, NAME VARCHAR(100) NOT NULL UNIQUE, DOMAINNAME VARCHAR(100));
CREATE TABLE SDUser (USERID BIGINT PRIMARY KEY, FIRST_NAME VARCHAR(100), EMAILID VARCHAR(200), STATUS VARCHAR(20) DEFAULT 'ACTIVE', REPORTINGTO BIGINT);
CREATE TABLE UserRole (USERID BIGINT NOT NULL, ROLENAME VARCHAR(50) NOT NULL, PRIMARY KEY (USERID, ROLENAME));
CREATE TABLE PortalUsers (ID BIGINT AUTO_INCREMENT PRIMARY KEY, USERID BIGINT NOT NULL, HELPDESKID BIGINT NOT NULL, STATUS VARCHAR(20) DEFAULT 'ACTIVE');
CREATE TABLE DepartmentDefinition (DEPTID BIGINT PRIMARY KEY, DEPTNAME VARCHAR(100), SITEID BIGINT);
CREATE TABLE UserDepartment (USERID BIGINT NOT NULL, DEPTID BIGINT NOT NULL);
CREATE TABLE UserSiteMapping (USERID BIGINT NOT NULL, SITEID BIGINT);
CREATE TABLE BackupApproverDetails (BACKUP_CONFIG_ID BIGINT AUTO_INCREMENT PRIMARY KEY, USER_ID BIGINT NOT NULL, BACKUP_APPROVERID BIGINT, FROM_DATE BIGINT NOT NULL, TO_DATE BIGINT NOT NULL);
CREATE TABLE Attachment (ATTACHMENTID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(250), MODULE VARCHAR(50), CONTENT_TYPE VARCHAR(100), ATTACHED_BY BIGINT);
CREATE TABLE FontDetails (FONTID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(100) NOT NULL, STYLE VARCHAR(200), TYPE VARCHAR(20) NOT NULL, IS_ENABLED BOOLEAN DEFAULT FALSE, FONT_FILE BIGINT, FILENAME VARCHAR(250));
CREATE TABLE VendorService (SERVICEID BIGINT AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(100) NOT NULL, DELETED BOOLEAN DEFAULT FALSE);
CREATE TABLE ContactCollection (ID BIGINT AUTO_INCREMENT PRIMARY KEY, EMAIL_ID VARCHAR(200), PHONE_NUMBER VARCHAR(50), COUNTRY BIGINT, STATE BIGINT, ORGANIZATION VARCHAR(200));
CREATE TABLE CountryDefinition (COUNTRYID BIGINT PRIMARY KEY, NAME VARCHAR(100) NOT NULL);
CREATE TABLE StateDefinition (STATEID BIGINT PRIMARY KEY, COUNTRYID BIGINT NOT NULL, NAME VARCHAR(100) NOT NULL);
CREATE TABLE GlobalSettings (PARAMETER VARCHAR(50) PRIMARY KEY, PARAMVALUE VARCHAR(100));
CREATE TABLE IntegrationService (NAME VARCHAR(100) PRIMARY KEY, INTEGRATED BOOLEAN DEFAULT FALSE, ENABLED BOOLEAN DEFAULT FALSE, PROTOCOL VARCHAR(10), SERVER VARCHAR(200), PORT INT);

INSERT INTO GlobalSettings VALUES ('site_enabled', 'false'), ('restricted_access', 'false'), ('mdh_setup', 'false'),
  ('default_helpdesk', '1'), ('demo_build', 'false'), ('msp_license', 'false');
INSERT INTO CountryDefinition VALUES (1, 'United States'), (2, 'Argentina'), (3, 'Australia'), (4, 'Austria'),
  (5, 'Belgium'), (6, 'Brazil'), (7, 'Canada'), (8, 'Chile'), (9, 'China'), (10, 'Colombia'),
  (11, 'Czech Republic'), (12, 'Denmark'), (13, 'Egypt'), (14, 'Finland'), (15, 'France'), (16, 'Germany'),
  (17, 'Greece'), (18, 'India'), (19, 'Indonesia'), (20, 'Ireland'), (21, 'Israel'), (22, 'Italy'),
  (23, 'Japan'), (24, 'Kenya'), (25, 'Malaysia'), (26, 'Mexico'), (27, 'Netherlands'), (28, 'New Zealand'),
  (29, 'Nigeria'), (30, 'Norway'), (31, 'Philippines'), (32, 'Poland'), (33, 'Portugal'),
  (34, 'Saudi Arabia'), (35, 'Singapore'), (36, 'South Africa'), (37, 'South Korea'), (38, 'Spain'),
  (39, 'Sweden'), (40, 'Switzerland'), (41, 'Thailand'), (42, 'Turkey'), (43, 'United Arab Emirates'),
  (44, 'United Kingdom'), (45, 'Vietnam');
INSERT INTO StateDefinition VALUES (1, 1, 'Alabama'), (2, 1, 'Alaska'), (3, 1, 'Arizona'), (4, 1, 'Arkansas'),
  (5, 1, 'California'), (6, 1, 'Colorado'), (7, 1, 'Connecticut'), (8, 1, 'Delaware'), (9, 1, 'Florida'),
  (10, 1, 'Georgia'), (11, 1, 'Hawaii'), (12, 1, 'Idaho'), (13, 1, 'Illinois'), (14, 1, 'Indiana'),
  (15, 1, 'Iowa'), (16, 1, 'Kansas'), (17, 1, 'Kentucky'), (18, 1, 'Louisiana'), (19, 1, 'Maine'),
  (20, 1, 'Maryland'), (21, 1, 'Massachusetts'), (22, 1, 'Michigan'), (23, 1, 'Minnesota'),
  (24, 1, 'Mississippi'), (25, 1, 'Missouri'), (26, 1, 'Montana'), (27, 1, 'Nebraska'), (28, 1, 'Nevada'),
  (29, 1, 'New Hampshire'), (30, 1, 'New Jersey'), (31, 1, 'New Mexico'), (32, 1, 'New York'),
  (33, 1, 'North Carolina'), (34, 1, 'North Dakota'), (35, 1, 'Ohio'), (36, 1, 'Oklahoma'), (37, 1, 'Oregon'),
  (38, 1, 'Pennsylvania'), (39, 1, 'Rhode Island'), (40, 1, 'South Carolina'), (41, 1, 'South Dakota'),
  (42, 1, 'Tennessee'), (43, 1, 'Texas'), (44, 1, 'Utah'), (45, 1, 'Vermont'), (46, 1, 'Virginia'),
  (47, 1, 'Washington'), (48, 1, 'West Virginia'), (49, 1, 'Wisconsin'), (50, 1, 'Wyoming');
