/*
 * Converts between a service method's positional arguments and a protobuf command message, using
 * the MethodInfo field mapping so that argument i goes to fields[i]. toMessage starts from the
 * default command instance, converts Instant, Date, UUID and protobuf enum values to their wire
 * forms, and stamps the protocol major and minor version. toArguments checks the major version,
 * then converts each field back toward the parameter type the method declares. Enum parameters are
 * rebuilt through a reflective Enum.valueOf handle that is looked up once at class load.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.ProtocolMessageEnum;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Protobufs;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.time.Instant;

/**
 * {@link ServiceApiRegistry.RpcCommandMapper} that maps command attributes to method arguments by position.
 *
 */
public class ArgumentBasedMapper implements ServiceApiRegistry.RpcCommandMapper {

    /**
     * Calling Enum.valueOf reflectively lets valueOf pass a plain Class<?> that a direct generic
     * call would not accept.
     */
    private static final Method VALUE_OF_METHOD;

    private final ServiceApiRegistry.MethodInfo mMethodInfo;
    /**
     * Version fields are found on the command type through the Protobufs helper; toMessage writes
     * both of them, and toArguments reads only the major one.
     */
    private final Descriptors.FieldDescriptor mMajorVersion;
    private final Descriptors.FieldDescriptor mMinorVersion;

    static {
        Method valueOf = null;
        try {
            valueOf = Enum.class.getMethod("valueOf", Class.class, String.class);
        } catch (Exception e) {
            // Throwing here aborts class initialization, so the mapper class cannot be used at all
            // if the lookup fails.
            throw new IllegalStateException(
                    "Unable to retrieve method Enum.valueOf( Class, String ) throug reflection. This hack is necessary "
                            + "because javac, contrary to eclipse, is unable to properly infer the types",
                    e);
        }
        VALUE_OF_METHOD = valueOf;
    }

    @AssistedInject
    ArgumentBasedMapper(@Assisted ServiceApiRegistry.MethodInfo info, Protobufs helper) {
        mMethodInfo = info;

        mMajorVersion = helper.getMajorVersionField(info.getDefaultCommandInstance());
        mMinorVersion = helper.getMinorVersionField(info.getDefaultCommandInstance());
    }

    @Override
    public ServiceApiRegistry.MethodInfo getMethodInfo() {
        return mMethodInfo;
    }

    @Override
    public Message toMessage(Object[] args) {
        Message.Builder builder = mMethodInfo.getDefaultCommandInstance().newBuilderForType();
        Descriptors.FieldDescriptor[] fields = mMethodInfo.getFieldMapping();
        // A null array is treated like an empty one, and only the version fields are set.
        if (null != args) {
            for (int i = 0; i < args.length; i++) {
                Object value = args[i];
                // Null arguments are skipped because protobuf setField rejects null; the field
                // stays unset, and toArguments maps an unset singular field back to null.
                if (value != null) {
                    Descriptors.FieldDescriptor field = fields[i];
                    builder.setField(field, transformValue(field, value));
                }
            }
        }

        CommonStructures.ProtocolInformation version = mMethodInfo.getProtocolInformation();
        // The version is stamped on every message so that the receiving toArguments can reject a
        // different major version.
        builder.setField(mMajorVersion, version.getProtocolMajorVersion());
        builder.setField(mMinorVersion, version.getProtocolMinorVersion());

        return builder.build();
    }

    @Override
    public Object[] toArguments(Message command) {
        // The cast assumes the major version field is an int32 field, which protobuf returns as an
        // Integer.
        int commandMajorVersion = (Integer) command.getField(mMajorVersion);
        int implementationMajorVersion = mMethodInfo.getProtocolInformation().getProtocolMajorVersion();
        // Only the major version must match, and any minor version is accepted; for example,
        // implementation 3 with command 4 throws IllegalArgumentException.
        Preconditions.checkArgument(implementationMajorVersion == commandMajorVersion,
                "Implementation major version is " + implementationMajorVersion + " but command major version is "
                        + commandMajorVersion);

        Descriptors.FieldDescriptor[] fields = mMethodInfo.getFieldMapping();
        Class<?>[] classes = mMethodInfo.getMethod().getParameterTypes();
        // The array is sized from the method's parameters, so the field mapping needs at least
        // that many entries.
        Object[] args = new Object[classes.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = setMethodArg(command, fields[i], classes[i]);
        }
        return args;
    }

    @SuppressWarnings("unchecked")
    private Object transformValue(Descriptors.FieldDescriptor field, Object value) {
        if (!field.isRepeated()) {
            return transformSingleValue(value);
        } else {
            // For a repeated field the argument must be an Iterable; each element is converted on
            // its own into a new list.
            Iterable<Object> collection = (Iterable<Object>) value;
            List<Object> values = Lists.newArrayList();
            for (Object item : collection) {
                values.add(transformSingleValue(item));
            }
            return values;
        }
    }

    private Object transformSingleValue(Object value) {
        if (value instanceof Instant) {
            return CommonStructures.Timestamp.fromInstant((Instant) value);
        } else if (value instanceof Date) {
            return CommonStructures.Timestamp.fromDate((Date) value);
        } else if (value instanceof UUID) {
            return CommonStructures.Uuid.fromUuid((UUID) value);
        } else if (value instanceof ProtocolMessageEnum) {
            // Protobuf enum fields are set by value descriptor, so a generated enum constant is
            // replaced by its descriptor.
            return ((ProtocolMessageEnum) value).getValueDescriptor();
        } else {
            return value;
        }
    }

    private Object transformArgument(Message msg, Descriptors.FieldDescriptor field, Class<?> argType) {
        Object value = msg.getField(field);
        if (!field.isRepeated()) {
            return transformSingleArgument(value, argType);
        } else {
            @SuppressWarnings("unchecked")
            Iterable<Object> collection = (Iterable<Object>) value;
            List<Object> values = Lists.newArrayList();
            for (Object item : collection) {
                values.add(transformSingleArgument(item, argType));
            }
            return values;
        }
    }

    private Object transformSingleArgument(Object value, Class<?> argType) {
        if (value instanceof CommonStructures.Timestamp) {
            Instant instant = ((CommonStructures.Timestamp) value).toInstant();
            // A Timestamp becomes a Date only when the parameter is declared as Date; any other
            // parameter type receives the Instant.
            if (argType.equals(Date.class)) {
                return new Date(instant.toEpochMillisLong());
            } else {
                return instant;
            }
        } else if (value instanceof CommonStructures.Uuid) {
            return ((CommonStructures.Uuid) value).toUuid();
        } else if (value instanceof Descriptors.EnumValueDescriptor) {
            return valueOf(argType, (Descriptors.EnumValueDescriptor) value);
        } else {
            return value;
        }
    }

    private Object setMethodArg(Message msg, Descriptors.FieldDescriptor field, Class<?> argType) {
        // A singular field that was never set maps to null instead of the protobuf default.
        // Repeated fields have no presence, so they always map to a list, which may be empty.
        if ((!field.isRepeated()) && (!msg.hasField(field))) {
            return null;
        } else {
            return transformArgument(msg, field, argType);
        }
    }

    private Object valueOf(Class<?> c, Descriptors.EnumValueDescriptor value) {
        try {
            // The method is static, so the target is null; an unknown name or a non-enum class
            // comes back wrapped in IllegalStateException.
            return VALUE_OF_METHOD.invoke(null, c, value.getName());
        } catch (Exception e) {
            throw new IllegalStateException(
                    "Unable to invoke Enum.valueOf( Class, String ) throug reflection for class '" + c.getName()
                            + "' and enum name '" + value.getName() + "'. This hack is necessary because javac, "
                            + "contrary to eclipse, is unable to properly infer the types", e);
        }
    }

}
