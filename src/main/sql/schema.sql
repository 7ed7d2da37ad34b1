-- Tables that Signal_Creation reads and writes, with just the columns that its SQL names.
CREATE TABLE IF NOT EXISTS tracking (orderid VARCHAR(50), batch VARCHAR(20), ordertype VARCHAR(50), car_unitid VARCHAR(50), spso VARCHAR(5), spuid VARCHAR(50), signaltype VARCHAR(20), status VARCHAR(50), art_status VARCHAR(50));
CREATE TABLE IF NOT EXISTS DATACOUNT (orderid VARCHAR(50), order_type VARCHAR(50), itemcount INT, refcount INT, item_pcode VARCHAR(50), ref_pcode VARCHAR(50));
CREATE TABLE IF NOT EXISTS DATACOUNT_WILEY LIKE DATACOUNT;
CREATE TABLE IF NOT EXISTS ELSvolissinfo (volissid VARCHAR(50), car_orderid VARCHAR(50));
CREATE TABLE IF NOT EXISTS volissinfo LIKE ELSvolissinfo;
CREATE TABLE IF NOT EXISTS ELSarticleinfo (volissid VARCHAR(50));
CREATE TABLE IF NOT EXISTS pdfinfo LIKE ELSarticleinfo;
