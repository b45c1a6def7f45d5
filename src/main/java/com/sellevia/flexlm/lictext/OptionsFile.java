package com.sellevia.flexlm.lictext;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The class representing the text of an options file.
 */
public class OptionsFile implements FlexlmConstants, FlexlmInternalConstants
{
	private ArrayList      elements;
	private ArrayList      elementExceptions;
	private String         vendor;
	private String         filename;
	private static final String LINE_SEP = System.getProperty("line.separator");

	/** 
	 * Create a new EMPTY Options File for the given vendor to which 
	 * OptionsElements can be added. After adding elements use write to 
	 * create the actual file.
	 * @param vendor daemon for which this options file is intended
	 */
	public OptionsFile(String vendor)
	{
		this.vendor   = vendor;
		this.elements = new ArrayList();
	}
	 
	/** 
	 * Parse the contents of a Reader representing an options file.
	 * @param r reader from which file should be parsed
	 * @param vendor daemon for which this options file is intended
	 * @throws FlexlmException problem reading information from the Reader
	 */
	public OptionsFile(Reader r, String vendor) throws FlexlmException
	{
		this.vendor = vendor;
		filename    = null;
		LineNumberReader lr = new LineNumberReader(r);
		lr.setLineNumber(1);
		ArrayList lines = null;
		try
		{
			lines = parseStream(lr, filename);
			r.close();
		}
		catch(IOException ioe)
		{
			throw new FlexlmException(LM_BADPARAM, 4071);
		}
		processOptionsLines(lines);
	}

	/** 
	 * Parse the contents of an existing Options File.
	 * For each element in the file attempt to create an element in the
	 * internal representation (OptionsElement). Lines that cannot be
	 * parsed are kept as plain lines and their exceptions are collected.
	 * @param filename full path to the options file
	 * @param vendor daemon for which this options file is intended
	 * @throws FlexlmException problem reading or parsing the options file
	 */
	public OptionsFile(String filename, String vendor) throws FlexlmException
	{
		this.vendor = vendor;
		this.filename = filename;
		Reader r = null;
		try
		{
			r = new FileReader(filename);
		}
		catch(FileNotFoundException fnfe)
		{
			throw new FlexlmException(LM_NOCONFFILE, 4061, fnfe.getMessage());
		}
		LineNumberReader lr = new LineNumberReader(r);
		lr.setLineNumber(1);
		ArrayList lines = null;
		try
		{
			lines = parseStream(lr, this.filename);
			r.close();
		}
		catch(IOException ioe)
		{
			try
			{
				r.close();
			}
			catch(IOException e)
			{
			}
			throw new FlexlmException(LM_BADPARAM, 4071);
		}
		processOptionsLines(lines);
	}

	/**
	 * Add an OptionsElement in the OptionsFile object to be written 
	 * to an options file later
	 * @param element some OptionsElement object
	 */
	public void addElement(OptionsElement element)
	{
		this.elements.add(element);
	}
	
	/** 
	 * Add an Options Element based on the contents of an options 
	 * line as given in the contents of a string. 
	 * @param elementStr contains a single options line
	 */
	public void addElement(String elementStr) throws FlexlmException
	{
		if(elementStr == null || elementStr.length() < 1)
			return;
		TokenizedOptionsLine tl = null;
		try
		{
			tl = new TokenizedOptionsLine(
				new LineNumberReader(new StringReader(elementStr)), filename);
		}
		catch(IOException e)
		{
			throw new FlexlmException(LM_BADPARAM, 4073);
		}
		this.addElement(createElement(tl));
	}

	/** 
	 * Delete an OptionsElement from the internal representation 
	 * of these options
	 * @param element some OptionsElement object
	 */
	public void removeElement(OptionsElement element)
	{
		int index = this.elements.indexOf(element);
		if(index >= 0)
		{
			this.elements.remove(index);
		}
	}

	/** 
	 * Write this options data to a file. Either a new file is created or
	 * an existing file is overwritten.
	 * @throws FlexlmException problem writing data to the file. This 
	 * exception may encapsulate an internal problem.
	 */
	public void write() throws FlexlmException
	{
		this.write(filename);
	}
	
	/** 
	 * Write (save) this OptionsFile to a new file or overwrite an existing
	 * file.
	 * @param filename full path and file name to write to
	 * @throws FlexlmException problem writing data to the file. This 
	 * exception may encapsulate not just a filewrite error but also 
	 * the consequence of some previous internal problem.
	 */
	public void write(String filename) throws FlexlmException
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(filename);
		}
		catch(IOException fnfe)
		{
			throw new FlexlmException(LM_CANTWRITEFILE, 4062, fnfe.getMessage());
		}
		this.filename = filename;
		for(int i=0;i<elements.size();i++)
		{
			try
			{
				OptionsElement l = (OptionsElement)elements.get(i);
				String ls = l.getRawLineText();
				if(ls == null || l.isDirty())
				{
					ls = LicenseElement.printableString(l.toString()) + LINE_SEP;
				}
				fw.write(ls);
			}
			catch(IOException e)
			{
				try
				{
					fw.close();
				}
				catch(IOException e1)
				{
					throw new FlexlmException(LM_CANTWRITEFILE, 4064, e1.getMessage());
				}
				
				throw new FlexlmException(LM_CANTWRITEFILE, 4063, e.getMessage());
			}
		}
		try
		{
			fw.close();
		}
		catch(IOException e)
		{
			throw new FlexlmException(LM_CANTWRITEFILE, 4065, e.getMessage());
		}
	}

	/** 
	 * Return all the elements in the file/object
	 *  @return array of OptionsElement objects or null if no elements
	 */
	public OptionsElement[] getAllElements()
	{
		OptionsElement[] elemArray = null;
		if(elements != null && elements.size() > 0)
		{
			elemArray = (OptionsElement[])elements.toArray(
				new OptionsElement[elements.size()]);
		}
		return elemArray;
	}
	
	/** 
	 * Return list of all exceptions that occurred trying to parse
	 * and/or create the options lines.
	 * @return array of FlexlmException objects or null if empty
	 */
	public FlexlmException[] getExceptionList()
	{
		FlexlmException[] exceptionArray = null;
		if(elementExceptions != null && elementExceptions.size() > 0)
		{
			exceptionArray = (FlexlmException[])
				elementExceptions.toArray(
				new FlexlmException[elementExceptions.size()]);
		}
		return exceptionArray;
	}

	/** 
	 * Get the elements of the specified type. 
	 * @param lineType element type code of the wanted lines
	 * @return Array of specified element type or null
	 * @see OptionsElement#getElementType()
	 */
	public Object[] getType(int lineType)
	{
		OptionsElement[] elems = this.getAllElements();
		if(elems != null)
		{
			Vector v = new Vector();
			for(int i=0;i<elems.length;i++)
			{
				if(elems[i].getElementType() == lineType)
				{
					v.add(elems[i]);
				}
			}
			if(v.size() > 0)
				return v.toArray();
		}
		return null;
	}

	public BorrowLowLine[] getBorrowLow()
	{
		Object[] elems = getType(BORROW_LOWWATER_T);
		BorrowLowLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new BorrowLowLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (BorrowLowLine)elems[i];
			}
		}
		return retObjs;
	}
	public DebugLogLine[] getDebugLog()
	{
		Object[] elems = getType(DEBUGLOG_T);
		DebugLogLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new DebugLogLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (DebugLogLine)elems[i];
			}
		}
		return retObjs;
	}
	public ExcludeLine[] getExclude()
	{
		Object[] elems = getType(EXCLUDE_T);
		ExcludeLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ExcludeLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ExcludeLine)elems[i];
			}
		}
		return retObjs;
	}
	public ExcludeAllLine[] getExcludeAll()
	{
		Object[] elems = getType(EXCLUDEALL_T);
		ExcludeAllLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ExcludeAllLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ExcludeAllLine)elems[i];
			}
		}
		return retObjs;
	}
	public ExcludeBorrowLine[] getExcludeBorrow()
	{
		Object[] elems = getType(EXCLUDE_BORROW_T);
		ExcludeBorrowLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ExcludeBorrowLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ExcludeBorrowLine)elems[i];
			}
		}
		return retObjs;
	}
	public ExcludeEntitlementLine[] getExcludeEntitlement()
	{
		Object[] elems = getType(EXCLUDE_ENTITLEMENT_T);
		ExcludeEntitlementLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ExcludeEntitlementLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ExcludeEntitlementLine)elems[i];
			}
		}
		return retObjs;
	}
	public GroupLine[] getGroup()
	{
		Object[] elems = getType(GROUP_T);
		GroupLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new GroupLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (GroupLine)elems[i];
			}
		}
		return retObjs;
	}
	public GroupCaseInsensitiveLine[] getGroupCaseInsensitive()
	{
		Object[] elems = getType(GROUPCASESENS_T);
		GroupCaseInsensitiveLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new GroupCaseInsensitiveLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (GroupCaseInsensitiveLine)elems[i];
			}
		}
		return retObjs;
	}
	public HostGroupLine[] getHostGroup()
	{
		Object[] elems = getType(HOST_GROUP_T);
		HostGroupLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new HostGroupLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (HostGroupLine)elems[i];
			}
		}
		return retObjs;
	}
	public LingerLine[] getLinger()
	{
		Object[] elems = getType(LINGER_T);
		LingerLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new LingerLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (LingerLine)elems[i];
			}
		}
		return retObjs;
	}
	public MaxLine[] getMax()
	{
		Object[] elems = getType(MAX_T);
		MaxLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new MaxLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (MaxLine)elems[i];
			}
		}
		return retObjs;
	}
	public MaxBorrowHoursLine[] getMaxBorrowHours()
	{
		Object[] elems = getType(MAX_BORROW_HOURS_T);
		MaxBorrowHoursLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new MaxBorrowHoursLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (MaxBorrowHoursLine)elems[i];
			}
		}
		return retObjs;
	}
	public MaxOverdraftLine[] getMaxOverdraft()
	{
		Object[] elems = getType(MAX_OVERDRAFT_T);
		MaxOverdraftLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new MaxOverdraftLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (MaxOverdraftLine)elems[i];
			}
		}
		return retObjs;
	}
	public NoLogLine[] getNoLog()
	{
		Object[] elems = getType(NOLOG_T);
		NoLogLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new NoLogLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (NoLogLine)elems[i];
			}
		}
		return retObjs;
	}
	public IncludeLine[] getInclude()
	{
		Object[] elems = getType(INCLUDE_T);
		IncludeLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new IncludeLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (IncludeLine)elems[i];
			}
		}
		return retObjs;
	}
	public IncludeAllLine[] getIncludeAll()
	{
		Object[] elems = getType(INCLUDEALL_T);
		IncludeAllLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new IncludeAllLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (IncludeAllLine)elems[i];
			}
		}
		return retObjs;
	}
	public IncludeBorrowLine[] getIncludeBorrow()
	{
		Object[] elems = getType(INCLUDE_BORROW_T);
		IncludeBorrowLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new IncludeBorrowLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (IncludeBorrowLine)elems[i];
			}
		}
		return retObjs;
	}
	public IncludeEntitlementLine[] getIncludeEntitlement()
	{
		Object[] elems = getType(INCLUDE_ENTITLEMENT_T);
		IncludeEntitlementLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new IncludeEntitlementLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (IncludeEntitlementLine)elems[i];
			}
		}
		return retObjs;
	}
	public ReportLogLine[] getReportLog()
	{
		Object[] elems = getType(REPORTLOG_T);
		ReportLogLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ReportLogLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ReportLogLine)elems[i];
			}
		}
		return retObjs;
	}
	public ReserveLine[] getReserve()
	{
		Object[] elems = getType(RESERVE_T);
		ReserveLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new ReserveLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (ReserveLine)elems[i];
			}
		}
		return retObjs;
	}
	public TimeoutLine[] getTimeout()
	{
		Object[] elems = getType(TIMEOUT_T);
		TimeoutLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new TimeoutLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (TimeoutLine)elems[i];
			}
		}
		return retObjs;
	}
	public TimeoutAllLine[] getTimeoutAll()
	{
		Object[] elems = getType(TIMEOUTALL_T);
		TimeoutAllLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new TimeoutAllLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (TimeoutAllLine)elems[i];
			}
		}
		return retObjs;
	}
	public AutomaticRereadLine[] getAutomatic_reread()
	{
		Object[] elems = getType(AUTOMATIC_REREAD_T);
		AutomaticRereadLine[] retObjs = null;
		if(elems != null && elems.length > 0)
		{
			retObjs = new AutomaticRereadLine[elems.length];
			for(int i=0;i<elems.length;i++)
			{
				retObjs[i] = (AutomaticRereadLine)elems[i];
			}
		}
		return retObjs;
	}

	/**
	 * Read an options file and parse into a stream of options 'tokens'. 
	 * @param lr LineNumberReader for the file
	 * @param filename name of file being parsed 
	 * @return ArrayList of {@link TokenizedOptionsLine} elements
	 * constructed by tokenizing the file.
	 */
	private static ArrayList parseStream(LineNumberReader lr, String filename) 
		throws IOException
	{
		ArrayList lines = new ArrayList();
		boolean done    = false;
		// Process through the entire stream
		while(done == false)
		{
			TokenizedOptionsLine ol = new TokenizedOptionsLine(lr, filename);
			if(ol.hasContent())
			{
				lines.add(ol);
			}
			else
			{
				done = true;
			}
		}
		return lines;
	}

	private void processOptionsLines(ArrayList lines)
	{
		elements          = new ArrayList();
		elementExceptions = new ArrayList();
		
		// Construct options objects for the "lines"
		for(int i=0;i<lines.size();i++)
		{
			TokenizedOptionsLine tl = (TokenizedOptionsLine)lines.get(i);
			OptionsElement ul;
			try
			{
				ul = createElement(tl);
			}
			catch(FlexlmException e)
			{
				elementExceptions.add(e);
				try
				{
					ul = new OtherOptionsLine(tl);
				}
				catch(FlexlmException e1)
				{
					throw new RuntimeException(e1.getMessage());
				}
			}
			elements.add(ul);
		}
	}

	/** 
	 * Factory method to create the appropriate OptionsElement from the 
	 * tokenized line.
	 * @param tl TokenizedOptionsLine to be converted
	 */
	private OptionsElement createElement(TokenizedOptionsLine tl) 
		throws FlexlmException
	{		
		OptionsElement ul;
			
		int linetype = tl.getLineType(tl.getLineText());

		switch(linetype)
		{
			case BORROW_LOWWATER_T:
				ul = new BorrowLowLine(tl);
				break;
				
			case DEBUGLOG_T:
				ul = new DebugLogLine(tl);
				break;
				
			case EXCLUDE_T:
				ul = new ExcludeLine(tl);
				break;
				
			case EXCLUDE_BORROW_T:
				ul = new ExcludeBorrowLine(tl);
				break;

			case EXCLUDEALL_T:
				ul = new ExcludeAllLine(tl);
				break;

			case GROUP_T:
				ul = new GroupLine(tl);
				break;

			case GROUPCASESENS_T:
				ul = new GroupCaseInsensitiveLine(tl);
				break;

			case HOST_GROUP_T:
				ul = new HostGroupLine(tl);
				break;

			case INCLUDE_T:
				ul = new IncludeLine(tl);
				break;

			case INCLUDE_BORROW_T:
				ul = new IncludeBorrowLine(tl);
				break;
				
			case INCLUDEALL_T:
				ul = new IncludeAllLine(tl);
				break;
			
			case LINGER_T:
				ul = new LingerLine(tl);
				break;
				
			case MAX_T:
				ul = new MaxLine(tl);
				break;

			case MAX_BORROW_HOURS_T:
				ul = new MaxBorrowHoursLine(tl);
				break;

			case MAX_OVERDRAFT_T:
				ul = new MaxOverdraftLine(tl);
				break;

			case NOLOG_T:
				ul = new NoLogLine(tl);
				break;
				
			case REPORTLOG_T:
				ul = new ReportLogLine(tl);
				break;
				
			case RESERVE_T:
				ul = new ReserveLine(tl);
				break;
				
			case TIMEOUT_T:
				ul = new TimeoutLine(tl);
				break;
				
			case TIMEOUTALL_T:
				ul = new TimeoutAllLine(tl);
				break;
				
			case EXCLUDE_ENTITLEMENT_T:
				ul = new ExcludeEntitlementLine(tl);
				break;
				
			case INCLUDE_ENTITLEMENT_T:
				ul = new IncludeEntitlementLine(tl);
				break;

			case AUTOMATIC_REREAD_T:
				ul = new AutomaticRereadLine(tl);
				break;

			case ACTIVATION_EXPIRY_DAYS_T:
				ul = new ActivationExpiryDaysLine(tl);
				break;

			case ACTIVATION_LOWWATER_T:
				ul = new ActivationLowwaterLine(tl);
				break;

			default:
				ul = new OtherOptionsLine(tl);
		}
		return ul;
	}
}
