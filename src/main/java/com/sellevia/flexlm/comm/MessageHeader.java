/*
 * Holds the decrypted leading bytes of a received message. The protocol revision is chosen from
 * the first byte by CommRev.getCommRevInstance, and that revision decodes the type, the total
 * message length and the flags from the same bytes.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmException;

/**
 * The header of a received message, as read by Message before the rest of the message.
 */
public class MessageHeader
{
	/**
	 * Bytes read for every header. A revision 4 header is 20 bytes long, and revision 3 reads
	 * its type and license file data count from the first 20 bytes of its packet. It is a
	 * multiple of 4 so that the 4-byte decryption key lines up again where the body starts.
	 */
	private static final int HEADER_LENGTH = 20;

	private byte[] rawHeader;
	private int type;
	private int messageLength;
	private int messageFlags;

	/**
	 * Decodes a header that has already been decrypted.
	 *
	 * @param header the first getHeaderLength() bytes of the message
	 *
	 * @throws FlexlmException if the message type is not known
	 */
	public MessageHeader( byte[] header ) throws FlexlmException
	{
		rawHeader = header;
		CommRev commRev = CommRev.getCommRevInstance( header );
		type = commRev.getMessageType( header );
		// Revision 3 works out the length from the type; revision 4 reads it from the header.
		messageLength = commRev.getMessageLength( header, type );
		messageFlags = commRev.getMessageFlags( header );
	}

	/**
	 * @return the number of bytes in a header
	 */
	public static int getHeaderLength()
	{
		return HEADER_LENGTH;
	}

	/**
	 * @return the message type, one of the Message.M_ types
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * @return the length of the whole message, header included
	 */
	public int getMessageLength()
	{
		return messageLength;
	}

	/**
	 * @return the message flags, such as Message.MSG_FLAG_ADDITIONAL_DATA
	 */
	public int getMessageFlags()
	{
		return messageFlags;
	}

	/**
	 * @return the decrypted header bytes this header was built from
	 */
	public byte[] getRawHeader()
	{
		return rawHeader;
	}
}
