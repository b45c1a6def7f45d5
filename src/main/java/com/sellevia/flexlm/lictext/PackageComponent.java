/*
 * Parses one colon-separated package component (a name, then an optional version, then an optional
 * count) and prints it back in the same form.
 */
package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;

import java.util.StringTokenizer;

public class PackageComponent implements FlexlmConstants
{
	private String name;
	private FlexlmVersion version;
	private int count;

	public PackageComponent(String s) throws FlexlmException
	{
		StringTokenizer st = new StringTokenizer(s, ":");
		
		this.name = st.nextToken();
		
		if(st.hasMoreTokens())
			version = new FlexlmVersion(st.nextToken());
	
		if(st.hasMoreTokens())
		{
			try
			{
				// A non-numeric count such as "a:1.0:x" is reported as a FlexlmException.
				count = Integer.parseInt(st.nextToken());
			}
			catch(NumberFormatException nfe)
			{
				throw new FlexlmException(LM_BADPKG, 4039);
			}
		}
	}
	public String getName() { return name; }
	public FlexlmVersion getVersion() { return version; }
	public String getVersionString() 
	{ 
		return version != null ? 
				version.toString() : null;
	}
	public int getCount() { return count; }
	
	public String toString()
	{
		String s = name;
		if(version != null)
		{
			s += ":" + version;
			// A count of 0 is treated as absent and left out; a count is printed only after a
			// version, as in "a:1.0:3".
			if(count != 0)
			{
				s += ":" + count;
			}
		}
		return s;
	}
}
