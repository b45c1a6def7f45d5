/*
 * Server reply holding vendor names in the order they were added. addVendorName appends to an
 * internal Vector, and getVendors copies the names out as a String array. send hands the object to
 * the CommRev encoder for this response type.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
* This class implements the message for vendor lists.
* This is the server's response to a vendor-list message.
*/
public class VendorListRespMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
  /**
   * Created empty by the constructor, so it is never null afterward; duplicate and null names are
   * kept as given.
   */
  private Vector vendors = null;
   /**
    * Create an VendorList response message.
    */
   public VendorListRespMessage() throws FlexlmException
   {
      vendors = new Vector();
   }

   /**
   * Add a vendor name to this vendor message.
   * @return The vendor name
   */
   public String addVendorName(String vendorName) throws FlexlmException
   {
      vendors.add(vendorName);
      return vendorName;
   }

   /**
   * get the list of vendors for the whole server
   * @return The list of vendors
   */
   public String[] getVendors() throws FlexlmException
   {
      // The array is sized from the current count, so an empty list yields a zero-length array.
      // The cast always holds because only addVendorName, which takes a String, fills the Vector.
      String[] v = new String[vendors.size()];
      for (int i = 0; i < vendors.size(); i++)
      {
         v[i] = (String)vendors.get(i);
      }
      return v;
   }
   /**
   * Encode and send this message.
   * @param out the output stream to send the message on
   * @param seed the encryption seed
   * @param theCommRev the CommRev object
   */
   @Override
   public void send(OutputStream out,
                     int seed,
                     CommRev theCommRev)
                     throws IOException
   {
      super.sendIt(out, theCommRev.encodeVendorListResp(this), theCommRev, seed);
   }

}
