/*
 * Generic request carrying one int that chooses the kind of information asked for. The no-argument
 * constructor sets it to 0, setParameter may change it, and send hands the object to the CommRev
 * encoder.
 */
package com.sellevia.flexlm.comm;

import com.sellevia.flexlm.FlexlmConstants;

import java.io.IOException;
import java.io.OutputStream;

/**
* The class implements the message for requesting things like daemon info.
* This is the WHAT message, where the request is selected by the parameter encoded.
*/
public class WhatMessage extends com.sellevia.flexlm.comm.Message implements FlexlmConstants
{
  private int whatParameter;

  /**
  * Creates a message containing a WhatParameter. This allows
  * code to request any type of information from a server.
  *
  * @param whatParameter a parameter corresponding to the desired action
  */
  public WhatMessage(int whatParameter)
  {
    // No range check is made; any int is accepted.
    this.whatParameter = whatParameter;
  }

  /**
  * Create a message with a zero parameter.
  */
  public WhatMessage()
  {
    whatParameter = 0;
  }

  /**
  * Encode and send this message.
  *
  * @param       out, the output stream to send the message on
  *
  * @param       seed, the encryption seed
  */
  @Override
  public void send
  (OutputStream out, int seed, CommRev theCommRev)
  throws IOException
  {
    super.sendIt (out, theCommRev.encodeWhat (this), theCommRev, seed);
  }

  /**
  * Get the whatParameter for this message.
  */
   public int getParameter()
   {
      return whatParameter;
   }

  /**
  * Sets the parameter for this message.
  */
   public int setParameter(int whatParameter)
   {
      // Returns the stored value read back through getParameter.
      this.whatParameter = whatParameter;
      return getParameter();
  }
}
