/*
 * Gives access to the active, public and private protocol repositories of one logical modality,
 * plus a protocol view factory and the active items. ProtocolRepositoryManager implements it.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import MelvaVo.StepComponentFactory;

import Viewer.Util.LogicalModality;

import java.util.Collection;

public interface ProtocolRepositories {

	LogicalModality getModality();

	AsyncProtocolItemRepository getActiveRepository();

	AsyncProtocolItemRepository getPublicRepository();
	
	AsyncProtocolItemRepository getPrivateRepository();

	StepComponentFactory createProtocolView();

	Collection getItems();
}
