/*
 * Request asking a server for its vendor list, optionally carrying a vendor name that starts out
 * null. send passes the object to the CommRev encoder. isSupportedBy lets callers skip servers
 * whose version is below 10.8.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;
import com.sellevia.flexlm.FlexlmException;
import com.sellevia.flexlm.licsource.LicenseServer;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
* This class implements the message for requesting a vendor list.
* This requests an list of vendors known to the server.
*/
public class VendorListMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants, FlexlmInternalConstants
{
  /**
   * Null until setVendorName is called; the constructor leaves it untouched.
   */
  private String vendor = null;
   /**
    * Create an VendorList message.
    */
   public VendorListMessage() throws FlexlmException
   {
   }

   /**
   * Set the vendor name for this vendor message.
   * @return The vendor name
   */
   public String setVendorName(String vendorName)
   {
      this.vendor = vendorName;
      // Returns the stored value by reading it back through the getter.
      return getVendorName();
   }

   /**
   * get the vendor name for this vendor message.
   * @return The vendor name
   */
   public String getVendorName()
   {
      return vendor;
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
      super.sendIt(out, theCommRev.encodeVendorList(this), theCommRev, seed);
   }

   /**
   * Finds out if this message is supported by a server (newer than 10.7).
   * @param server the license server
   */
   @Override
   public boolean isSupportedBy(LicenseServer server)
      throws FlexlmException
   {
     int major = server.getServerVersion();
     int minor = server.getServerRevision();
     // Accepts any major version above 10, or major 10 with a revision above 7. For example, 10.7
     // gives false, 10.8 and 11.0 give true, and 9.9 gives false.
     return (major > 10 || ((major == 10) && (minor > 7)));
   }
}
