package com.syrobex.core.ipc.lib;

import com.google.inject.BindingAnnotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Assisted factory of command mappers; BaseIpcModule binds each annotated product.
 */
public interface RpcCommandMapperFactory {

    /** Maps each argument to a field of the command. */
    @CommandArgumentMapper
    ServiceApiRegistry.RpcCommandMapper newCommandArgumentMapper(ServiceApiRegistry.MethodInfo info);

    /** Passes the command itself as the only argument. */
    @FullCommandMapper
    ServiceApiRegistry.RpcCommandMapper newFullCommandMapper(ServiceApiRegistry.MethodInfo info);

    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface CommandArgumentMapper {
    }

    @BindingAnnotation
    @Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
    @Retention(RetentionPolicy.RUNTIME)
    @interface FullCommandMapper {
    }
}
