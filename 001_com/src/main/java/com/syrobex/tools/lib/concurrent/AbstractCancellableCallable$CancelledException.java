package com.syrobex.tools.lib.concurrent;

// CancelledException is declared as a nested class of AbstractCancellableCallable.
