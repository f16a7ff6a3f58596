package com.syrobex.tools.lib.cdburning;

// ProgressMessage is declared as a nested interface of ValueExtractorUtils.
