-- Stands in for the traffic server's contracts database: its tables, and 2,500 contracts to list.
CREATE TABLE contract_type (name VARCHAR(32) PRIMARY KEY);
INSERT INTO contract_type VALUES ('Resident'), ('Commercial'), ('Public service'), ('Visitor');
CREATE TABLE calendar (identifier INT PRIMARY KEY, name VARCHAR(64));
INSERT INTO calendar VALUES (1, 'Every day'), (2, 'Working days'), (3, 'Weekends');
-- Times are milliseconds since 1970; unsubscribe is 0 while the contract is subscribed.
CREATE TABLE contract (identifier BIGINT AUTO_INCREMENT PRIMARY KEY, type VARCHAR(32), nifcif VARCHAR(16),
	device VARCHAR(16), plate VARCHAR(16), calendar INT, commencement BIGINT, expiration BIGINT, unsubscribe BIGINT DEFAULT 0);
SET @MS_PER_DAY = CAST(86400000 AS BIGINT);
-- A day apart from 2025-01-01, for one to three years: the early one-year contracts have expired.
-- One in eleven is unsubscribed a month after it began.
INSERT INTO contract (type, nifcif, device, plate, calendar, commencement, expiration, unsubscribe)
SELECT CASE MOD(X, 4) WHEN 0 THEN 'Resident' WHEN 1 THEN 'Commercial' WHEN 2 THEN 'Public service' ELSE 'Visitor' END,
	'B' || LPAD(CAST(MOD(X * 7919, 100000000) AS VARCHAR), 8, '0'),
	CASE MOD(X, 2) WHEN 0 THEN 'ACC-1' ELSE 'ACC-2' END,
	LPAD(CAST(MOD(X * 37, 10000) AS VARCHAR), 4, '0') || CHAR(66 + MOD(X, 20)) || CHAR(66 + MOD(X / 20, 20)) || CHAR(66 + MOD(X / 400, 20)),
	MOD(X, 3) + 1,
	1735689600000 + MOD(X, 700) * @MS_PER_DAY,
	1735689600000 + (MOD(X, 700) + 365 + MOD(X, 3) * 365) * @MS_PER_DAY,
	CASE WHEN MOD(X, 11) = 0 THEN 1735689600000 + (MOD(X, 700) + 30) * @MS_PER_DAY ELSE 0 END
FROM SYSTEM_RANGE(1, 2500);
