package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

public interface ProtocolPacket extends Serializable {

}
