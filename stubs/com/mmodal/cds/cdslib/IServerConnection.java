/*
 * Stand-in for the speech recognition vendor's client library (not served): a connection to the speech server.
 */
package com.mmodal.cds.cdslib;

public interface IServerConnection {
}
