/*
 * JUnit tests that call the signal and dataset writers directly and check their results. They
 * cover flow classification by IssueCheck, the XML that each writer leaves on disk, the list
 * returned for the order TNONE, and that timestamps are written in UTC whatever the default zone
 * is. Each test that writes files uses its own temporary folder. The tests share only the logger
 * and, for a short time, the JVM default time zone.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, called without main. */
public class SignalRulesTest {
	/**
	 * Passed to the writers that take a logger.
	 */
	static final Logger LOG = Logger.getLogger("SignalRulesTest");

	@Test
	void issueCheckKnowsThreeFlowCombinations() {
		assertEquals("Article", IssueCheck.IssueorArticle("EFLOW", "ABPEL"));
		assertEquals("Issue", IssueCheck.IssueorArticle("eflow", "els"));
		assertEquals("Article", IssueCheck.IssueorArticle("INTERNET", "INT"));
		// EFLOW paired with INT matches none of the three combinations, so the result is null
		// rather than a default.
		assertNull(IssueCheck.IssueorArticle("EFLOW", "INT"));
	}

	@Test
	void completeSignalWritesTheRefProductOnlyForAPositiveQuantity(@TempDir Path dir) throws Exception {
		Path zero = dir.resolve("zero.xml"), text = dir.resolve("text.xml");
		SignalCreator.CAR_Signal_Complete(zero.toString(), "O1", "JOURNAL", "6", "U1", "P1", "P2", "N", "5", "0");
		// "x" cannot be parsed as a quantity, and the later exists check shows that the failure
		// comes before any file is written.
		assertThrows(NumberFormatException.class, () -> SignalCreator.CAR_Signal_Complete(text.toString(), "O1", "JOURNAL", "6", "U1", "P1", "P2", "N", "5", "x"));

		String signal = Files.readString(zero);
		assertTrue(signal.contains("<order-type>JOURNAL</order-type>") && signal.contains("<product>P1</product>"), signal);
		// A quantity of "0" is not positive, so the second product P2 must be left out.
		assertFalse(signal.contains("P2"), signal);
		assertFalse(Files.exists(text));
	}

	@Test
	void datacountDefaultsWithoutARow() throws Exception {
		assertEquals(List.of("1", "1", "car1", "ref1"),
				SignalCreator.Production_SignalCreation_SignalandDataset("TNONE", "JOURNAL", "EFLOW", LOG));
	}

	@Test
	void datasetListsOnlyItsOwnItemFilesAndNoItemSectionForEmpty(@TempDir Path dir) throws Exception {
		// The paths use a backslash because CAR_Dataset finds the order folder by splitting on it.
		Files.createDirectories(dir.resolve("A\\ItemFile"));
		Files.writeString(dir.resolve("A\\ItemFile").resolve("a.xml"), "<a/>");
		Files.createDirectories(dir.resolve("B\\ItemFile"));
		Files.writeString(dir.resolve("B\\ItemFile").resolve("b.xml"), "<b/>");

		Signal_Dataset.CAR_Dataset(dir + "/A\\dataset.xml", "6", "S1", "A", "COMPLETE", LOG);
		Signal_Dataset.CAR_Dataset(dir + "/B\\dataset.xml", "6", "S1", "B", "COMPLETE", LOG);
		Signal_Dataset.CAR_Dataset(dir + "/E\\dataset.xml", "6", "S1", "E", "EMPTY", LOG);

		String second = Files.readString(dir.resolve("B\\dataset.xml"));
		// Each dataset lists only the item files under its own order folder, so B must not pick up
		// the file in A.
		assertTrue(second.contains("ItemFile/b.xml") && !second.contains("ItemFile/a.xml"), second);
		String empty = Files.readString(dir.resolve("E\\dataset.xml"));
		// The EMPTY status gives only the signal file's pathname, with no item section.
		assertTrue(empty.contains("<pathname>signal/signal.xml</pathname>") && !empty.contains("<item>"), empty);

		// with no backslash there is no order folder to list, and the caller hears of it
		assertThrows(StringIndexOutOfBoundsException.class, () -> Signal_Dataset.CAR_Dataset(dir + "/dataset.xml", "6", "S1", "A", "COMPLETE", LOG));
	}

	@Test
	void timestampsAreUtcInAnyDefaultZone(@TempDir Path dir) throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Kolkata is five and a half hours ahead of UTC, so a local time written as UTC would fail
		// the one-minute check.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			SignalCreator.CAR_Signal_Complete(dir + "/complete.xml", "O1", "JOURNAL", "6", "U1", "P1", "P2", "N", "5", "0");
			SignalCreator.CAR_Signal_Empty(dir + "/empty.xml", "O1", "JOURNAL", "6", "U1", "P1", "P2", "N");
			Signal_Dataset.CAR_Dataset(dir + "/dataset.xml", "6", "S1", "O1", "EMPTY", LOG);
		} finally {
			// Restored in finally so the changed zone cannot leak into other tests, even if a
			// writer throws.
			TimeZone.setDefault(zone);
		}
		for (String name : List.of("complete.xml", "empty.xml", "dataset.xml")) {
			String xml = Files.readString(dir.resolve(name));
			// The regex keeps only the text between the timestamp tags, and Instant.parse rejects
			// a stamp that has no zone designator.
			Instant stamp = Instant.parse(xml.replaceAll("(?s).*<timestamp>(.*)</timestamp>.*", "$1"));
			assertTrue(Duration.between(stamp, Instant.now()).abs().toMinutes() < 1, xml);
		}
	}
}
