package com.syrobex.twl.totranscribe.nextitemcommand;

public interface NextItemCommand {
    void nextItem();
}
