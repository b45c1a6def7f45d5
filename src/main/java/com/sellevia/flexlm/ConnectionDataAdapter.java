package com.sellevia.flexlm;

import com.sellevia.flexlm.comm.Message;
import com.sellevia.flexlm.misc.FlexlmInternalConstants;

/**
 * <p> Title: ConnectionDataAdapter </p>
 * <p> Description: This is a base class for classes to be passed to the Server
 * instances. </p>
 */
public class ConnectionDataAdapter implements ConnectionData, FlexlmConstants,
    FlexlmInternalConstants {

  /**
   * Returns the name of the user. Default of System.getProperty("user.name").
   * This can be overriden if the name of the user is to be supplied separate
   * from the user.name property.
   */
  public String getUsername() { return System.getProperty("user.name"); }

  /**
   * Returns the name of the host. Default of Message.getHostname(). This can by
   * overriden if the name of the host is to be supplied separate from
   * Message.getHostname().
   */
  public String getHostname() { return Message.getHostname(); }

  /**
   * Returns the display name. The default is "JavaDisplay".
   */
  public String getDisplay() { return "JavaDisplay"; }

  /**
   * Returns the timeout for the server. The default is 255.
   * @return the server timeout
   */
  public int getServerTimeout() { return 255; }

  /**
   * Returns the communications revision. The default is 4.
   */
  public int getCommunicationsRevision() { return 4; }

  /**
   * Initializes the heartbeat. The default does nothing.
   * @param heartbeat the Heartbeat instance that will be used for this
   * application
   * @throws FlexlmException if a heartbeat error occurs
   */
  public void initHeartbeat(Heartbeat heartbeat) throws FlexlmException {}
}
