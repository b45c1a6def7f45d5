package com.sellevia.flexlm;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class FlexlmMessagesTest {

	@Test
	void messagesComeFromTheBundleWithTheirCodes() {
		FlexlmException missing = new FlexlmException(-1, 4042, "demo.lic");
		assertEquals("Cannot find or open the license file (-1,4042) (demo.lic)", missing.getMessage());
		assertEquals(missing.getMessage(), missing.getMessage(Locale.JAPANESE));
		assertEquals("Cannot find or open the license file (-1,4042) ", missing.getBasicMessage());
		FlexlmException line = new FlexlmLicenseElementException(-8, 4048, "demo.lic", 2, "FEATURE f1 ...", "f1");
		assertEquals("Invalid license signature (-8,4048) (demo.lic:2 f1)", line.getMessage());

		FlexlmListException list = new FlexlmListException(-513, 7, new FlexlmException[] { missing, line });
		assertEquals("Errors occurred (-513,7) ; " + missing.getMessage() + "; " + line.getMessage(), list.getMessage());
		assertEquals(list.getMessage(), list.getMessage(Locale.GERMAN));
		assertEquals("(at 1@h)Connection Failed: The vendor daemon has reached its maximum number of clients (-237,3108)",
				new FlexlmException(-237, 3108, "at 1@h").getMessage());
	}

	/** Every major code written in a throw of the library, and those the server code relays, has a message. */
	@Test
	void everyCodeTheLibraryThrowsHasAMessage() throws Exception {
		Pattern thrown = Pattern.compile("new Flexlm\\w*Exception\\s*\\(\\s*(?:FlexlmConstants\\.)?(-\\d+|LM_\\w+)");
		TreeSet<Integer> codes = new TreeSet<>(java.util.List.of(-15, -237, FlexlmConstants.LM_BADPARAM));
		try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
			for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = thrown.matcher(Files.readString(f));
				while (m.find())
					codes.add(m.group(1).startsWith("LM_") ? FlexlmConstants.class.getField(m.group(1)).getInt(null) : Integer.valueOf(m.group(1)));
			}
		}
		assertTrue(codes.size() > 50, codes.toString());
		for (int code : codes) {
			String message = assertDoesNotThrow(() -> new FlexlmException(code, 1).getMessage(), "no message for " + code);
			assertTrue(message.indexOf(" (" + code + ",1)") > 0, message);
		}
	}
}
