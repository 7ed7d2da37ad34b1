import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, called without main. */
public class SignalRulesTest {
	static final Logger LOG = Logger.getLogger("SignalRulesTest");

	@Test
	void issueCheckKnowsThreeFlowCombinations() {
		assertEquals("Article", IssueCheck.IssueorArticle("EFLOW", "ABPEL"));
		assertEquals("Issue", IssueCheck.IssueorArticle("eflow", "els"));
		assertEquals("Article", IssueCheck.IssueorArticle("INTERNET", "INT"));
		assertNull(IssueCheck.IssueorArticle("EFLOW", "INT"));
	}

	@Test
	void completeSignalWritesTheRefProductOnlyForAPositiveQuantity(@TempDir Path dir) throws Exception {
		Path zero = dir.resolve("zero.xml"), text = dir.resolve("text.xml");
		SignalCreator.CAR_Signal_Complete(zero.toString(), "O1", "JOURNAL", "6", "U1", "P1", "P2", "N", "5", "0");
		SignalCreator.CAR_Signal_Complete(text.toString(), "O1", "JOURNAL", "6", "U1", "P1", "P2", "N", "5", "x");

		String signal = Files.readString(zero);
		assertTrue(signal.contains("<order-type>JOURNAL</order-type>") && signal.contains("<product>P1</product>"), signal);
		assertFalse(signal.contains("P2"), signal);
		assertFalse(Files.exists(text));
	}

	@Test
	void datacountDefaultsWithoutARow() throws Exception {
		assertEquals(List.of("1", "1", "car1", "ref1"),
				SignalCreator.Production_SignalCreation_SignalandDatatset1("TNONE", "JOURNAL", "EFLOW", LOG));
	}

	@Test
	void datasetListsOnlyItsOwnItemFilesAndNoItemSectionForEmpty(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("A\\ItemFile"));
		Files.writeString(dir.resolve("A\\ItemFile").resolve("a.xml"), "<a/>");
		Files.createDirectories(dir.resolve("B\\ItemFile"));
		Files.writeString(dir.resolve("B\\ItemFile").resolve("b.xml"), "<b/>");

		Signal_Dataset.CAR_Dataset(dir + "/A\\dataset.xml", "6", "S1", "A", "COMPLETE", LOG);
		Signal_Dataset.CAR_Dataset(dir + "/B\\dataset.xml", "6", "S1", "B", "COMPLETE", LOG);
		Signal_Dataset.CAR_Dataset(dir + "/E\\dataset.xml", "6", "S1", "E", "EMPTY", LOG);

		String second = Files.readString(dir.resolve("B\\dataset.xml"));
		assertTrue(second.contains("ItemFile/b.xml") && !second.contains("ItemFile/a.xml"), second);
		String empty = Files.readString(dir.resolve("E\\dataset.xml"));
		assertTrue(empty.contains("<pathname>signal/signal.xml</pathname>") && !empty.contains("<item>"), empty);
	}
}
