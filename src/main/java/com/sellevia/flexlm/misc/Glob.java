package com.sellevia.flexlm.misc;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Description: Splits a license path into its entries and expands the
 * wildcards of a file name.
 */
public class Glob {

	/**
	 * Splits a license path into its entries, for example "a;b;c" into a, b
	 * and c. Entries are separated by ';' or by the platform's path separator;
	 * a "{{{...}}}" license string is kept whole and empty entries are dropped.
	 * Never returns null.
	 */
	public static String[] parseSourceString(String path) {
		Vector entries = new Vector();
		int start = 0;
		int i = 0;
		while (i < path.length()) {
			if (i == start && path.startsWith(FlexlmConstants.LICENSE_STRING_PREFIX, i)) {
				int end = path.indexOf(FlexlmConstants.LICENSE_STRING_SUFFIX, i);
				i = (end < 0) ? path.length() : end + FlexlmConstants.LICENSE_STRING_SUFFIX.length();
				continue;
			}
			char c = path.charAt(i);
			if (c == ';' || c == File.pathSeparatorChar) {
				addEntry(entries, path.substring(start, i));
				start = i + 1;
			}
			i++;
		}
		addEntry(entries, path.substring(start));
		return (String[]) entries.toArray(new String[entries.size()]);
	}

	private static void addEntry(Vector entries, String entry) {
		if (entry.trim().length() > 0)
			entries.add(entry.trim());
	}

	/**
	 * Expands the '*' wildcards in the last part of a file name: returns the
	 * matching files of its directory, sorted, or null when none matches. A
	 * name without a wildcard is returned as it is, whether it exists or not.
	 */
	public static String[] matchFiles(String fileName) {
		File file = new File(fileName);
		if (file.getName().indexOf('*') < 0)
			return new String[] { fileName };

		File dir = file.getParentFile();
		String[] names = (dir == null ? new File(".") : dir).list(new GlobFilter(file.getName()));
		if (names == null || names.length == 0)
			return null;

		Arrays.sort(names);
		String[] matches = new String[names.length];
		for (int i = 0; i < names.length; i++)
			matches[i] = (dir == null) ? names[i] : new File(dir, names[i]).getPath();
		return matches;
	}
}
