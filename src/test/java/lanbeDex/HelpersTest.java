/*
 * Tests the small helpers: Message routing to the console or a TextArea, filename utilities,
 * directory listing, file ranges and FileRequester answered by DialogDriver. It also covers number
 * and time formatting, random ranges, byte conversion and the License check. Console output is
 * captured through StackHandlersTest.mainOutput. Files are created in a TemporaryFolder that JUnit
 * removes after each test.
 */
package lanbeDex;

import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.io.File;
import java.io.IOException;

import lanbeDex.img.StackHandlersTest;
import lanbeDex.img.UniqueFilenameFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Messages, file helpers, number and time helpers, and the licence check.
 */
public class HelpersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void messagesGoToTheConsoleOrATextArea() {
		String out = StackHandlersTest.mainOutput(new Runnable() {
			public void run() {
				// The default sink prints to the console and its clear does nothing, so the
				// capture holds "ab" and one line separator.
				Message.out.print("a");
				Message.out.println("b");
				Message.out.clear();
			}
		});
		assertEquals("ab" + System.lineSeparator(), out);

		TextArea area = new TextArea();
		// Message.out is shared by every caller, so the console sink is saved here and put back
		// once the TextArea checks are done.
		MessageInterface console = Message.out;
		Message.setMessageInterface(new TextAreaOut(area));
		// The TextArea sink ends lines with "\n" rather than the platform separator, and clear
		// empties the area.
		Message.out.println("loading");
		assertEquals("loading\n", area.getText());
		Message.out.clear();
		assertEquals("", area.getText());
		Message.setMessageInterface(console);

		TextProcessingArea lines = new TextProcessingArea(4, 20, new LineProcessor() {
			int sum;
			public void processLine(String s) { sum += Integer.parseInt(s.trim()); }
			public void reset() { sum = 0; }
			public String report() { return "sum " + sum; }
		});
		// The processor sums 1, 2 and 3 to 6; the blank line between them adds nothing.
		lines.setText("1\n\n2\n3");
		lines.processText();
		assertEquals("sum 6", lines.getReport());
		// A second run gives 6 again, not 12, so processText resets the processor before reading.
		lines.processText();
		assertEquals("sum 6", lines.getReport());
	}

	@Test
	public void fileHelpersSplitFilterListAndRange() throws Exception {
		// Four tif files and one txt file, plus a subdirectory that the listing leaves out.
		for (String name : new String[] {"b2.tif", "A1.tif", "c3.txt", "d4.tif", "e5.tif"})
			new File(tmp.getRoot(), name).createNewFile();
		new File(tmp.getRoot(), "sub").mkdir();
		String dir = tmp.getRoot().getPath();
		assertEquals("a.tif", Filename.appendIfNeeded("a", "tif"));
		assertEquals("a.TIF", Filename.appendIfNeeded("a.TIF", "tif"));
		assertEquals("scan", Filename.sansExtension("scan.tif"));
		assertEquals("x.tiff", Filename.sansExtension("x.tiff"));
		assertEquals("c.tif", Filename.getFileNoPath("/a/b/c.tif"));
		assertEquals("/a/b", Filename.getPathWithoutFilename("/a/b/c.tif"));
		assertEquals("  0", Filename.intToString(0, 3, " "));
		assertEquals("0042", Filename.intToString(42, 4));
		assertTrue(new SuffixFilter("GZ").accept(null, "a.tar.gz"));
		assertFalse(new SuffixFilter("gz").accept(null, "gz"));
		assertArrayEquals(new String[] {"A1.tif", "b2.tif", "c3.txt", "d4.tif", "e5.tif"},
			ListDir.getListing(dir + File.separator + "b2.tif"));
		// A relative name lists the working directory.
		assertTrue(java.util.Arrays.asList(ListDir.getListing("pom.xml")).contains("README.md"));
		try {
			ListDir.getListing(dir + File.separator + "missing");
			fail("a missing directory was listed");
		} catch (IOException expected) {
		}

		// The range holds 3 files ending with d4.tif, and every one has the tif extension.
		FileRange range = new FileRange("a1.tif", "d4.tif", dir, "tif");
		assertEquals(3, range.size());
		assertEquals("d4.tif", range.get(2));
		assertTrue(range.allHaveExtension("tif"));
		// A last name that is not present runs the range to the end: b2, c3, d4 and e5 make 4. A
		// first name that is not present gives an empty range.
		assertEquals(4, new FileRange("b2.tif", "z.tif", dir).size());   // no last: to the end
		assertEquals(0, new FileRange("q.tif", "d4.tif", dir).size());

		// The driver answers the first file dialog with b2.tif and the second with c3.txt. The
		// requester accepts the first and throws IOException for the text file because it asks for
		// tif.
		DialogDriver driver = new DialogDriver(dir + File.separator, new String[] {"b2.tif", "c3.txt"});
		Frame f = new Frame();
		FileRequester requester = new FileRequester(f, "Open", FileDialog.LOAD, dir, "tif");
		assertTrue(requester.request());
		assertEquals("b2.tif", requester.getFilenameOnly());
		assertEquals(dir, requester.getDirectory());
		try {
			requester.request();
			fail("a text file was accepted as tif");
		} catch (IOException expected) {
		}
		driver.interrupt();
		f.dispose();

		// Two successive generated names differ.
		String first = UniqueFilenameFactory.genName();
		assertFalse(first.equals(UniqueFilenameFactory.genName()));
	}

	@Test
	public void numberAndTimeHelpers() {
		// Pads with zeros to 3 digits; a number wider than the width is kept whole.
		assertEquals("007", IntFormat.IntToString(7, 3));
		assertEquals("1234", IntFormat.IntToString(1234, 2));
		// 3723004 ms is 1 h, 2 min, 3 s and 4 ms.
		assertEquals("01:02:03.004", StopWatch.formatMillis(3723004));
		StopWatch watch = new StopWatch();
		watch.start();
		watch.stop();
		assertTrue(watch.report().startsWith("00:00:0"));
		assertTrue(TimeStamper.timeStamp().matches("\\d{4}-\\d\\d-\\d\\d, \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(ProgressStamp.stamp("step").contains(" step, total mem: "));
		for (int i = 0; i < 100; i++) {
			// The upper bound is exclusive, so values run from 3 to 6.
			int r = ndRandom.gimmeRandom(3, 7);
			assertTrue(r >= 3 && r < 7);
			double d = ndRandom.gimmeRandom();
			assertTrue(d >= 0 && d < 1);
		}
		// The line through (1, 1) and (2, 1.03) has slope 0.03, so at 10 it gives 1 + 9*0.03 =
		// 1.27.
		assertEquals(1.27, new LinearInterpolator(1, 1, 2, 1.03).interp(10), 1e-9);
		ByteConverter bytes = new ByteConverter();
		// By default a byte pair reads high byte first, while unsignedIntToByteArray writes low
		// byte first. setBackwardsEndian swaps the read order, and unsignedLongToByteArray then
		// writes high byte first.
		assertEquals(0x1234, bytes.ByteToUnsignedInt((byte) 0x12, (byte) 0x34));
		assertArrayEquals(new byte[] {0x34, 0x12}, bytes.unsignedIntToByteArray(0x1234));
		bytes.setBackwardsEndian(true);
		assertEquals(0x3412, bytes.ByteToUnsignedInt((byte) 0x12, (byte) 0x34));
		assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, bytes.unsignedLongToByteArray(0x12345678L));
		// A single byte 0xF0 reads as 240, not -16.
		assertEquals(240, bytes.ByteToUnsignedInt((byte) 0xF0));
	}

	@Test
	public void licenseRefusesAWrongKey() {
		// A wrong key for the given id makes main end its output with a refusal line, and
		// idMatchesKey is false for another id with key 0.
		String out = StackHandlersTest.mainOutput(new Runnable() {
			public void run() { License.main(new String[] {"Customer", "Customer", "12345"}); }
		});
		assertTrue(out, out.trim().endsWith("hacker!"));
		assertFalse(new License("Customer").idMatchesKey("Other", 0L));
	}
}
