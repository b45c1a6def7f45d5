package com.sellevia.flexlm.lictext;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.FlexlmLicenseElementException;

class OptionsFileTest {
	@TempDir
	Path dir;

	@Test
	void readEditAndWriteAnOptionsFile() throws Exception {
		String text = "# options for demovd\n"
				+ "MAX 2 f1 USER alice\n"
				+ "RESERVE 1 f1 HOST build1\n"
				+ "GROUP eng alice bob \\\n"
				+ "\tcarol \"dan smith\"\n"
				+ "\n"
				+ "INCLUDE f1 GROUP eng\n"
				+ "TIMEOUT f1 soon\n"
				+ "NOLOG QUEUED\n"
				+ "REPORTLOG +/var/log/demovd.rl\n";
		Path opt = dir.resolve("demovd.opt");
		Files.writeString(opt, text);
		OptionsFile of = new OptionsFile(opt.toString(), "demovd");

		assertEquals(9, of.getAllElements().length);
		assertEquals(0, of.getAllElements()[0].getElementType());
		MaxLine max = of.getMax()[0];
		assertEquals(2, max.getNLicenses());
		assertEquals("alice", max.getWhom());
		assertEquals("HOST", of.getReserve()[0].getType());
		assertArrayEquals(new String[] {"alice", "bob", "carol", "dan smith"}, of.getGroup()[0].getMembers());
		assertEquals("GROUP eng alice bob carol \"dan smith\"", of.getGroup()[0].toString());
		assertEquals("eng", of.getInclude()[0].getWhom());
		assertEquals("QUEUED", of.getNoLog()[0].getEventType());
		assertTrue(of.getReportLog()[0].isAppend());
		assertEquals("/var/log/demovd.rl", of.getReportLog()[0].getLogPath());
		assertNull(of.getTimeout());
		FlexlmLicenseElementException bad = (FlexlmLicenseElementException) of.getExceptionList()[0];
		assertEquals(1, of.getExceptionList().length);
		assertEquals(-529, bad.getMajor());
		assertEquals(4069, bad.getMinor());
		assertEquals(8, bad.getLineNumber());
		assertEquals(opt.toString(), bad.getFilename());

		Path copy = dir.resolve("copy.opt");
		of.write(copy.toString());
		assertEquals(text, Files.readString(copy));

		OptionsFile other = new OptionsFile(new StringReader("LINGER f2 30\n"), "demovd");
		of.removeElement(max);
		of.addElement("TIMEOUTALL 7200");
		of.addElement(other.getLinger()[0]);
		FlexlmException e = assertThrows(FlexlmException.class, () -> of.addElement("NOLOG sometimes"));
		assertEquals(4076, e.getMinor());
		of.write();
		assertEquals(text.replace("MAX 2 f1 USER alice\n", "") + "TIMEOUTALL 7200\nLINGER f2 30\n",
				Files.readString(copy));
		OptionsFile again = new OptionsFile(copy.toString(), "demovd");
		assertNull(again.getMax());
		assertEquals(7200, again.getTimeoutAll()[0].getNSeconds());
		assertEquals(30, again.getLinger()[0].getNSeconds());
	}

	@Test
	void typesAreTheOptionsTypesInAnyCase() {
		for (String t : new String[] {"USER", "host", "Display", "GROUP", "HOST_GROUP", "INTERNET", "project"})
			assertTrue(OptionsElement.typeOk(t), t);
		for (String t : new String[] {"H", "G", "S", "NOBODY", "USER=alice", ""})
			assertFalse(OptionsElement.typeOk(t), t);
	}

	@Test
	void badLinesAndFilesAreReportedWithTheirCodes() throws Exception {
		String[] lines = {"MAX 1 f1 USER", "MAX one f1 USER a", "MAX 1 f1 NOBODY a", "INCLUDE f1 USER",
				"EXCLUDE f1 NOBODY a", "INCLUDEALL USER", "EXCLUDEALL NOBODY a", "GROUP g", "LINGER f1",
				"TIMEOUTALL", "TIMEOUTALL x", "NOLOG", "REPORTLOG + a b", "DEBUGLOG - a",
				"GROUPCASEINSENSITIVE maybe", "AUTOMATIC_REREAD", "RESERVE 1 f1 USER=alice",
				"ACTIVATION_LOWWATER :FID=9 1", "ACTIVATION_EXPIRY_DAYS e1 0"};
		int[] minors = {4077, 4078, 4079, 4070, 4071, 4082, 4083, 4067, 4068, 4080, 4081, 4075, 4074, 4074,
				4073, 4101, 4077, 5052, 5055};
		String text = String.join("\n", lines) + "\n# not a continuation\nmax 1 f1 USER a\n";
		OptionsFile of = new OptionsFile(new StringReader(text), "demovd");

		FlexlmException[] ex = of.getExceptionList();
		assertEquals(lines.length, ex.length);
		for (int i = 0; i < lines.length; i++) {
			FlexlmLicenseElementException e = (FlexlmLicenseElementException) ex[i];
			assertEquals(-529, e.getMajor(), lines[i]);
			assertEquals(minors[i], e.getMinor(), lines[i]);
			assertEquals(i + 1, e.getLineNumber(), lines[i]);
			assertEquals(lines[i], e.getLineText());
			assertNull(e.getFilename());
			assertEquals(0, of.getAllElements()[i].getElementType());
			assertEquals(lines[i], of.getAllElements()[i].toString());
		}
		assertEquals(lines.length + 2, of.getAllElements().length);
		assertEquals("max 1 f1 USER a", of.getAllElements()[lines.length + 1].toString());
		assertNull(of.getMax());
		Path out = dir.resolve("bad.opt");
		of.write(out.toString());
		assertEquals(text, Files.readString(out));

		FlexlmException e = assertThrows(FlexlmException.class, () -> of.write(dir.toString()));
		assertEquals(-528, e.getMajor());
		assertEquals(4062, e.getMinor());
		e = assertThrows(FlexlmException.class, () -> new OptionsFile(dir.resolve("none.opt").toString(), "demovd"));
		assertEquals(-1, e.getMajor());
		assertEquals(4061, e.getMinor());
	}
}
