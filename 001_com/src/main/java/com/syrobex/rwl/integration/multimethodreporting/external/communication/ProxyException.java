package com.syrobex.rwl.integration.multimethodreporting.external.communication;

/**
 * Wrapper for a disconnect or timeout exception thrown from a proxied call to the remote side.
 *
 * @see ProxyFactory
 */
public class ProxyException extends RuntimeException
{
    public ProxyException(Exception e)
    {
        super(e);
    }
}
