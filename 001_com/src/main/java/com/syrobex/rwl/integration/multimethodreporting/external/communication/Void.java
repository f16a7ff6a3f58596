package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

/**
 * This interface marks a method that returns no result.
 */
public interface Void extends Serializable
{
}
