package com.syrobex.lib.hessian.io;

import com.caucho.hessian.io.HessianProtocolException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes and reads one object as uncompressed Burlap XML under an application protocol.
 */
public final class BurlapUtilities {
    private BurlapUtilities() {
    }

    public static void writeObject(ApplicationProtocol protocol, OutputStream output, Object object)
            throws IOException {
        SyrobexBurlapOutput out = new SyrobexBurlapOutput(output, protocol, false);
        out.writeObject(object);
        out.finish();
    }

    /**
     * An object that the protocol does not allow is reported as UnsupportedProtocolException.
     */
    public static Object readObject(ApplicationProtocol protocol, InputStream input)
            throws IOException, UnsupportedProtocolException {
        try {
            return new SyrobexBurlapInput(input, protocol, false).readObject();
        }
        catch (HessianProtocolException e) {
            throw new UnsupportedProtocolException(e);
        }
    }
}
