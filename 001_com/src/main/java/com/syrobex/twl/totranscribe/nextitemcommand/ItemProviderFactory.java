package com.syrobex.twl.totranscribe.nextitemcommand;

public interface ItemProviderFactory {

    ItemProvider create(DefaultNextItemCommand.NextItemAlgorithm algorithm);
}
