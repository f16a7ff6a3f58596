package com.syrobex.tools.lib.concurrent;

// ResultListener is declared as a nested class of AsynchronousUtilities.
