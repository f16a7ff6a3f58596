package com.syrobex.common.utilities.lib;

import com.google.inject.Binding;
import com.google.inject.spi.DefaultElementVisitor;
import com.google.inject.spi.Message;
import com.google.inject.spi.ProviderInstanceBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Walks the elements of modules and hands each binding of a generic factory type to a provider
 * instance, as FactoryModuleBuilder makes them, to a handler, with the errors of the modules.
 */
public class AssistedFactoriesVisitor extends DefaultElementVisitor<Void> {

	public interface AssistedFactoryHandler {

		void handle(ParameterizedType type, ProviderInstanceBinding<?> provider);

		void handle(Message message);
	}

	private final AssistedFactoryHandler mHandler;

	public AssistedFactoriesVisitor(AssistedFactoryHandler handler) {
		mHandler = handler;
	}

	@Override
	public <T> Void visit(Binding<T> binding) {
		Type type = binding.getKey().getTypeLiteral().getType();
		if (binding instanceof ProviderInstanceBinding && type instanceof ParameterizedType) {
			mHandler.handle((ParameterizedType) type, (ProviderInstanceBinding<?>) binding);
		}
		return null;
	}

	@Override
	public Void visit(Message message) {
		mHandler.handle(message);
		return null;
	}
}
