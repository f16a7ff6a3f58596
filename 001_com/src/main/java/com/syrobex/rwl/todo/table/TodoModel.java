package com.syrobex.rwl.todo.table;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;

public class TodoModel implements GenericModel {

}
