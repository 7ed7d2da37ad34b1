/*
 * Runs Signal_Creation.main end to end, using the folders from the Setting_signal bundle and a
 * database reached through main's own getConnection. Before each test, the marker files and every
 * row whose order id starts with T are cleared. Each test then inserts its tracking and count
 * rows, drops marker files named flow~subflow~type~orderid~name into the marker folder, and runs
 * main once. The checks cover the signal, dataset, zip and ready files left under the order's
 * batch folder, whether each marker was moved into Signal_Created, the tracking status, and the
 * day's log. The test order matters because the log format is fixed by main's first run in the
 * JVM.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Drives Signal_Creation.main with the test settings (folders under target/work) and the rows and
 * marker files that each test makes, then checks what the run leaves.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class Signal_CreationTest {
	static final ResourceBundle VALUES = ResourceBundle.getBundle("Setting_signal");
	static final String INI = VALUES.getString("inipath");
	static final String SIG = VALUES.getString("signal_path");

	@BeforeAll
	static void wipeWork() {
		// Runs once per class and removes the whole work folder that holds the marker folder,
		// which also clears earlier logs and moved markers.
		wipe(new File(INI).getParentFile());
	}

	@BeforeEach
	void clean() throws Exception {
		// listFiles gives null before the folder exists, and File.delete leaves non-empty
		// subfolders such as Signal_Created in place.
		File[] markers = new File(INI).listFiles();
		if (markers != null) {
			for (File marker : markers) {
				marker.delete();
			}
		}
		// Only rows whose order id starts with T are removed, so every order id in these tests
		// must start with T.
		sql("delete from tracking where orderid like ?", "T%");
		sql("delete from DATACOUNT where orderid like ?", "T%");
		sql("delete from ELSvolissinfo where car_orderid like ?", "T%");
		sql("delete from ELSarticleinfo where volissid like ?", "T%");
	}

	// Runs first, so that its log lines go through the formatter of main's first run in this JVM.
	@Test
	@Order(1)
	void articleMarkerMakesTheCompletePackageAndLogsIt() throws Exception {
		// The Y in spso is what turns the expected order type into
		// JOURNAL-SUPPLIER-PROBLEM-SOLVED.
		sql("insert into tracking (orderid,batch,ordertype,spso,spuid) values (?,?,?,?,?)", "TA1", "12.03.24", "JOURNAL", "Y", "S1");
		sql("insert into DATACOUNT values (?,?,?,?,?,?)", "TA1", "JOURNAL", 5, 3, "P1", "P2");
		// The batch 12.03.24 is expected to place the order under the folder
		// March-2024\Batch_12.03.24.
		String order = SIG + "\\EFLOW\\JOURNAL\\ABPEL\\March-2024\\Batch_12.03.24\\TA1";
		new File(order + "\\ItemFile").mkdirs();
		Files.writeString(Path.of(order + "\\ItemFile", "item1.xml"), "<item/>");

		// The number of server sessions for user signal is counted before and after the run, so
		// any connection that main leaves open shows up as a difference.
		String connections = "select count(*) from information_schema.processlist where user=?";
		String before = value(connections, "signal");
		run("EFLOW~ABPEL~NOTEMPTY~TA1~a.xml");
		assertEquals(before, value(connections, "signal"), "connections left open");

		String signal = read(order + "\\signal\\signal.xml");
		assertTrue(signal.contains("<order-type>JOURNAL-SUPPLIER-PROBLEM-SOLVED</order-type>"), signal);
		assertTrue(signal.contains("<product>P1</product>\n<quantity>5</quantity>"), signal);
		assertTrue(signal.contains("<product>P2</product>\n<quantity>3</quantity>"), signal);
		assertTrue(read(order + "\\dataset.xml").contains("<pathname>ItemFile/item1.xml</pathname>"));
		try (ZipFile zip = new ZipFile(order + ".zip")) {
			assertTrue(zip.stream().anyMatch(e -> e.getName().endsWith("TA1\\dataset.xml")));
		}
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Path.of(order + ".zip")));
		// %032x keeps leading zeros, so a digest starting with byte 0x0a prints as "0a…", the 32
		// lowercase hex digits expected inside the md5 tag.
		assertTrue(read(order + ".ready.xml").contains("<md5>" + String.format("%032x", new BigInteger(1, digest)) + "</md5>"));
		assertMoved("EFLOW~ABPEL~NOTEMPTY~TA1~a.xml");
		assertEquals("SIGNAL GENERATED", value("select status from tracking where orderid=?", "TA1"));

		// The log is named after today's date, so a run on 5 November 2024 writes 05.11.24.log.
		String log = INI + "\\Signal_Created\\" + new SimpleDateFormat("dd.MM.yy").format(new Date()) + ".log";
		List<String> lines = Files.readAllLines(Path.of(log));
		assertTrue(lines.stream().anyMatch(l -> l.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d INFO Marker has been taken for orderid : TA1")), log);
		// Every non-empty line must begin with a date, a time and an upper-case level.
		assertTrue(lines.stream().allMatch(l -> l.isEmpty() || l.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [A-Z]+ .*")), String.join("\n", lines));
	}

	@Test
	void emptyArticleMarkerMakesTheEmptyPackage() throws Exception {
		sql("insert into tracking (orderid,batch,ordertype,spuid) values (?,?,?,?)", "TA2", "01.07.25", "BOOK", "S2");
		// For INTERNET with INT the expected path has no sub-flow folder, unlike the EFLOW paths.
		String order = SIG + "\\INTERNET\\BOOK\\July-2025\\Batch_01.07.25\\TA2";

		run("INTERNET~INT~EMPTY~TA2~a.xml");

		String signal = read(order + "\\signal\\signal.xml");
		assertTrue(signal.contains("<remark> No items in parcel suitable for creating CARs</remark>"), signal);
		assertFalse(signal.contains("<delivery-info>"), signal);
		assertFalse(read(order + "\\dataset.xml").contains("<item>"));
		assertTrue(read(order + ".ready.xml").contains("<filename>TA2.zip</filename>"));
		assertMoved("INTERNET~INT~EMPTY~TA2~a.xml");
	}

	@Test
	void issueMarkerMakesAPackageOnlyForMatchingCountsAndTheEmptyType() throws Exception {
		String track = "insert into tracking (orderid,batch,ordertype,signaltype,status) values (?,?,?,?,?)";
		sql(track, "TI1", "05.11.24", "BOOK", "EMPTY", "VLD COMPLETED");
		// TI1 links one volume row to one article row.
		sql("insert into ELSvolissinfo values (?,?)", "TV1", "TI1");
		sql("insert into ELSarticleinfo values (?)", "TV1");
		sql(track, "TI2", "05.11.24", "BOOK", "EMPTY", "VLD COMPLETED");
		sql(track, "TI3", "05.11.24", "BOOK", "NOTEMPTY", null);
		sql(track, "TI3", "05.11.24", "BOOK", "EMPTY", null);
		// Batch 05.11.24 is expected under November-2024, with ELS as the sub-flow folder.
		String batch = SIG + "\\EFLOW\\BOOK\\ELS\\November-2024\\Batch_05.11.24\\";

		run("EFLOW~ELS~EMPTY~TI1~a.xml", "EFLOW~ELS~EMPTY~TI2~a.xml", "EFLOW~ELS~EMPTY~TI3~a.xml");

		assertTrue(read(batch + "TI1\\signal\\signal.xml").contains("<remark>"));
		assertFalse(read(batch + "TI1\\dataset.xml").contains("<item>"));
		assertTrue(new File(batch + "TI1.zip").exists());
		assertTrue(read(batch + "TI1.ready.xml").contains("<filename>TI1.zip</filename>"));
		// TI2: one tracking row at VLD COMPLETED against no flow rows; TI3: two signal types
		assertFalse(new File(batch + "TI2\\signal\\signal.xml").exists());
		assertFalse(new File(batch + "TI3\\signal\\signal.xml").exists());
		// A marker is moved even when its order gets no package.
		assertMoved("EFLOW~ELS~EMPTY~TI1~a.xml");
		assertMoved("EFLOW~ELS~EMPTY~TI2~a.xml");
		assertMoved("EFLOW~ELS~EMPTY~TI3~a.xml");
	}

	@Test
	void markerOfAnUntrackedOrderStays() throws Exception {
		run("EFLOW~ABPEL~NOTEMPTY~TN1~a.xml");

		// An order with no tracking row leaves its marker where it was.
		assertTrue(new File(INI, "EFLOW~ABPEL~NOTEMPTY~TN1~a.xml").exists());
		assertFalse(new File(INI + "\\Signal_Created\\EFLOW~ABPEL~NOTEMPTY~TN1~a.xml").exists());
	}

	/**
	 * All markers are created first, so the single call to main handles them together.
	 */
	static void run(String... markers) throws Exception {
		new File(INI).mkdirs();
		for (String marker : markers) {
			new File(INI, marker).createNewFile();
		}
		Signal_Creation.main(new String[0]);
	}

	static void assertMoved(String marker) {
		assertFalse(new File(INI, marker).exists(), marker);
		assertTrue(new File(INI + "\\Signal_Created\\" + marker).exists(), marker);
	}

	static String read(String name) throws Exception {
		return Files.readString(Path.of(name));
	}

	static void sql(String statement, Object... values) throws Exception {
		// Each call opens and closes its own connection, so the statement closes along with it.
		try (Connection con = Signal_Creation.getConnection()) {
			prepare(con, statement, values).executeUpdate();
		}
	}

	static String value(String query, Object... values) throws Exception {
		try (Connection con = Signal_Creation.getConnection()) {
			ResultSet rs = prepare(con, query, values).executeQuery();
			// The first column of the first row is returned as text, for example a count of 3 as
			// "3".
			rs.next();
			return rs.getString(1);
		}
	}

	static PreparedStatement prepare(Connection con, String statement, Object... values) throws Exception {
		PreparedStatement stmt = con.prepareStatement(statement);
		for (int i = 0; i < values.length; i++) {
			// JDBC numbers its parameters from 1.
			stmt.setObject(i + 1, values[i]);
		}
		return stmt;
	}

	static void wipe(File file) {
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File f : inside) {
				// Children are removed first, because File.delete does not remove a folder that
				// still has contents.
				wipe(f);
			}
		}
		file.delete();
	}
}
