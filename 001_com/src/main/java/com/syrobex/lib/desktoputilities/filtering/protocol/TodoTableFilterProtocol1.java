/*
 * Singleton serialization protocol that pairs each filtering model class with its transfer class:
 * NamedMatchGroup, NamedMatch and the search framework's Term, Clause and Match. Each of the two
 * filter transfer classes is also registered under an older fully qualified class name through
 * setNewClassName. Callers reach the protocol only through getInstance, since the constructor is
 * private.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.desktoputilities.filtering.NamedMatch;
import com.syrobex.lib.desktoputilities.filtering.NamedMatchGroup;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class TodoTableFilterProtocol1 extends AbstractApplicationProtocol {

	/**
	 * Created eagerly when the class loads, so all the transfer class registrations in the
	 * constructor are done before getInstance returns.
	 */
	static final TodoTableFilterProtocol1 INSTANCE = new TodoTableFilterProtocol1();

	private static final String OLD_TABLE_FILTER_DEFINITION_TRANSFEROBJECT = "com.syrobex.rwl.todo.filtering.protocol.TableFilterDefinitionTransferObject1";

	private static final String OLD_WORKLIST_DEFINITION_FILTER_TRANSFEROBJECT = "com.syrobex.rwl.todo.filtering.protocol.TodoFilterDefinitionTransferObject1";

	private TodoTableFilterProtocol1() {
		addTransferClass(NamedMatchGroup.class, TableFilterDefinitionTransferObject1.class);
		setNewClassName(TableFilterDefinitionTransferObject1.class, OLD_TABLE_FILTER_DEFINITION_TRANSFEROBJECT);

		addTransferClass(NamedMatch.class, WorklistFilterDefinitionTransferObject1.class);
		setNewClassName(WorklistFilterDefinitionTransferObject1.class, OLD_WORKLIST_DEFINITION_FILTER_TRANSFEROBJECT);

		addTransferClass(Term.class, TermTransferObject1.class);
		addTransferClass(Clause.class, ClauseTransferObject1.class);
		addTransferClass(Match.class, MatchTransferObject1.class);

	}

	@Override
	public Class getServiceApi() {
		// Returns null, so this protocol names no service API class.
		return null;
	}

	@Override
	public String getMinorVersion() {
		return "2";
	}

	public static TodoTableFilterProtocol1 getInstance() {
		return INSTANCE;
	}
}
