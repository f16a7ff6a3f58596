/*
 * Checked exception that carries only a message and no cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

public class NoAudioSourceException
    extends Exception
{

  public NoAudioSourceException(String message)
  {
    super(message);
  }

}
