/*
 * Singleton serialization protocol that pairs TemplateAssociation and the search model types Term,
 * Clause and Match with their transfer-object classes. The private constructor registers every
 * pair once, when the class loads, and getInstance hands that shared instance to the serializers
 * built in the preference utilities.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class TemplateAssociationProtocol1 extends AbstractApplicationProtocol {

	/**
	 * Reported through getMinorVersion as this protocol's minor version.
	 */
	private static final String MINOR_VERSION = "2";
	
	private static final TemplateAssociationProtocol1 mInstance = new TemplateAssociationProtocol1();
	
	private TemplateAssociationProtocol1() {
		addTransferClass(TemplateAssociation.class, TemplateAssociationTransferObject1.class);
		// Maps the stored class name in OLD_TEMPLATE_ASSOCIATION_TRANSFER_OBJECT1 to the current
		// transfer class, so data saved under that name still resolves.
		setNewClassName(TemplateAssociationTransferObject1.class, TemplateAssociationTransferObject1.OLD_TEMPLATE_ASSOCIATION_TRANSFER_OBJECT1);
		addTransferClass(Term.class, TermTransferObject1.class);
		addTransferClass(Clause.class, ClauseTransferObject1.class);
		addTransferClass(Match.class, MatchTransferObject1.class);
	}
	
	@Override
	public Class getServiceApi() {
		// This protocol declares no service API.
		return null;
	}

	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}
	
	public static TemplateAssociationProtocol1 getInstance() {
		return mInstance;
	}

}
