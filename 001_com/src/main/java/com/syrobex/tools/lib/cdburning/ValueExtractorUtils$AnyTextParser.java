package com.syrobex.tools.lib.cdburning;

// AnyTextParser is declared as a nested class of ValueExtractorUtils.
