/*
 * A filename filter: '*' matches any run of characters, including an empty one, and every other
 * pattern character must equal the name character in the same position. The directory argument is
 * ignored.
 */
package com.sellevia.flexlm.misc;

import java.io.File;
import java.io.FilenameFilter;

public class GlobFilter implements FilenameFilter {

	String pattern;
	int patternLen;

	GlobFilter(String pat) {
		this.pattern = pat;
		this.patternLen = pat.length();
	}
	
	public boolean accept(File dir, String name) {
		return match(name, name.length(), 0, 0);
	}

	boolean match(String str, int strLen, int si, int pi) {
		while (pi < patternLen && si < strLen) {
			char pc = pattern.charAt(pi);
			if (pc == '*') {
				for (; pi < patternLen && pattern.charAt(pi) == '*'; pi++); // scan all multiple '*'
				// Tries every place the star could end, up to and including si == strLen, and
				// matches the rest of the pattern from each. For "a*c" against "abc", the star
				// first tries "" and then "b", and the second try succeeds.
				for (; si <= strLen; si++) {
					if (match(str, strLen, si, pi)) return true;
				}
				return false;
			} else if (pc != str.charAt(si)) {
				return false;
			}
			pi++;
			si++;
		}
		if (pi < patternLen) { // str terminate, but pattern remains
			while (pi < patternLen) {
				if (pattern.charAt(pi++) != '*') return false;
			}
			return true;
		}
		return si >= strLen; // pattern done; match only if str is done too
	}

}
