package com.syrobex.twl.totranscribe.nextitemcommand;

import com.google.common.base.Optional;

/**
 * Class to provide the 'next' item. Source can vary (eg list, database, etc).
 */
public interface ItemProvider {
    Optional next();
}
