package com.syrobex.tools.lib.cdburning;

// ValueExtractorHandler is declared as a nested interface of ValueExtractorUtils.
