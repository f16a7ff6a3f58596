/*
 * Protobuf helpers for the IPC layer. Generated classes are reached by reflection through their
 * static getDefaultInstance and getDescriptor methods. Command and reply metadata is built with
 * wire ids read from file and message options, and exceptions become nested BaseError messages
 * carried in failure metadata. Plain return values are packed into and out of SimpleResponse's
 * repeated fields, messages are flattened to and rebuilt from Properties keys, and descriptor sets
 * are built into FileDescriptors in import order. The class holds no fields besides constants, so
 * one instance serves every caller.
 */
package com.syrobex.common.utilities.lib;

import com.google.common.base.CaseFormat;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.google.protobuf.ByteString;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorSet;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.DescriptorValidationException;
import com.google.protobuf.Descriptors.EnumValueDescriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.BaseError;
import com.syrobex.common.utilities.lib.CommonStructures.CommandMetadata;
import com.syrobex.common.utilities.lib.CommonStructures.ErrorProperties;
import com.syrobex.common.utilities.lib.CommonStructures.ErrorTraceElement;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ResponseInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceError;
import com.syrobex.common.utilities.lib.CommonStructures.SimpleResponse;
import com.syrobex.common.utilities.lib.CommonStructures.StreamControl;
import com.syrobex.common.utilities.lib.CommonStructures.StreamState;
import com.syrobex.common.utilities.lib.CommonStructures.Timestamp;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.time.Instant;
import javax.time.TimeSource;

/**
 * Helpers over protobuf messages: their classes and descriptors, the metadata that frames IPC
 * commands and replies, the packing of plain values into replies, and messages as properties.
 */
public class Protobufs {

	/**
	 * Looked up by name on any message type, so versioning reaches only messages that declare
	 * fields with exactly these names.
	 */
	private static final String MAJOR_VERSION = "major_version";
	private static final String MINOR_VERSION = "minor_version";

	public Timestamp now() {
		return Timestamp.fromInstant(TimeSource.system().instant());
	}

	public boolean isExpired(Timestamp timestamp, long timeout, TimeUnit unit) {
		// Worked case: a stamp at 10,000 ms with a 5-second timeout gives a limit of 15,000; the
		// stamp counts as expired only once the clock is past 15,000, not at exactly 15,000.
		long limit = timestamp.toInstant().toEpochMillisLong() + unit.toMillis(timeout);
		return TimeSource.system().millis() > limit;
	}

	public Message getDefaultInstance(Class<? extends Message> messageType) {
		// Any failure of the reflective call, such as a class without that public static method,
		// comes back as IllegalArgumentException.
		return (Message) invokeStatic(messageType, "getDefaultInstance");
	}

	/** The default instance of the generated class of a message type. */
	public Message getDefaultInstance(Descriptor descriptor) {
		// Goes through getMessageClass, so this fails for types that have no generated class on
		// the classpath.
		return getDefaultInstance(getMessageClass(descriptor));
	}

	public Descriptor getDescriptor(Class<? extends Message> messageType) {
		return (Descriptor) invokeStatic(messageType, "getDescriptor");
	}

	/** The file of a generated outer class, such as CommonStructures. */
	public FileDescriptor getFileDescriptorForPackage(Class<?> outerClass) {
		// The same reflective call as for a message, but on the outer class, whose static
		// getDescriptor returns the whole file.
		return (FileDescriptor) invokeStatic(outerClass, "getDescriptor");
	}

	public Message.Builder newBuilderForType(Class<? extends Message> messageType) {
		return getDefaultInstance(messageType).newBuilderForType();
	}

	public FieldDescriptor getMajorVersionField(Message message) {
		// Returns null when the message has no field of that name.
		return message.getDescriptorForType().findFieldByName(MAJOR_VERSION);
	}

	public FieldDescriptor getMinorVersionField(Message message) {
		return message.getDescriptorForType().findFieldByName(MINOR_VERSION);
	}

	/** Sets the version fields of a message that has them. */
	public <T extends Message.Builder> T setVersionIfPresent(int majorVersion, int minorVersion, T builder) {
		FieldDescriptor major = builder.getDescriptorForType().findFieldByName(MAJOR_VERSION);
		FieldDescriptor minor = builder.getDescriptorForType().findFieldByName(MINOR_VERSION);
		// Nothing is set unless both fields exist. The ints are boxed as Integer, so setField
		// rejects them when the fields are not 32-bit integer fields.
		if (major != null && minor != null) {
			builder.setField(major, majorVersion).setField(minor, minorVersion);
		}
		return builder;
	}

	/**
	 * The metadata of a new command from an application to a service of another, which waits
	 * for its reply.
	 */
	public CommandMetadata newSynchronousMetadata(ServiceAtApplication destination, Message command,
			UUID sourceApplication) {
		// Each command gets a fresh random UUID. Replies refer back to it through ResponseInfo's
		// request field.
		RequestInfo.Builder request = RequestInfo.newBuilder().setCommand(UUID.randomUUID())
				.setType(CommonStructures.CommandType.request).setSourceApplication(sourceApplication)
				.setDestinationApplication(destination.getApplication()).setDestinationService(destination.getService());
		// The command length is the command's serialized size at this moment, so the command must
		// be sent unchanged, or the length no longer matches.
		CommandMetadata.Builder metadata = CommandMetadata.newBuilder().setMajorVersion(1).setMinorVersion(0)
				.setCommandLength(command.getSerializedSize()).setRequest(request);
		setWireIds(metadata, command.getDescriptorForType());
		return metadata.build();
	}

	/** Builds the files of a descriptor set, each after the files it imports. */
	public List<FileDescriptor> loadFileDescriptors(FileDescriptorSet set) throws DescriptorValidationException {
		// Insertion order follows the order in which builds finish, so each file appears after the
		// files it imports.
		Map<String, FileDescriptor> built = new java.util.LinkedHashMap<String, FileDescriptor>();
		for (FileDescriptorProto file : set.getFileList()) {
			build(file, set, built);
		}
		return Lists.newArrayList(built.values());
	}

	private FileDescriptor build(FileDescriptorProto file, FileDescriptorSet set, Map<String, FileDescriptor> built)
			throws DescriptorValidationException {
		// Memoized by file name, so a file imported by several others is built once and the same
		// FileDescriptor is shared.
		FileDescriptor done = built.get(file.getName());
		if (done != null) {
			return done;
		}
		// descriptor.proto is never put into built, so it is absent from the returned list and
		// takes this branch on every lookup.
		if (file.getName().equals(com.google.protobuf.DescriptorProtos.getDescriptor().getName())) {
			// The options of every file are read through the descriptor.proto of this runtime.
			return com.google.protobuf.DescriptorProtos.getDescriptor();
		}
		List<FileDescriptor> dependencies = Lists.newArrayList();
		for (String name : file.getDependencyList()) {
			FileDescriptorProto dependency = null;
			// Linear scan in which the last file of a matching name wins. An import not in the set
			// is skipped, and buildFrom then rejects the file because its dependencies no longer
			// match its import list.
			for (FileDescriptorProto candidate : set.getFileList()) {
				if (candidate.getName().equals(name)) {
					dependency = candidate;
				}
			}
			if (dependency != null) {
				dependencies.add(build(dependency, set, built));
			}
		}
		// The dependency array follows the file's import order, which buildFrom checks against the
		// proto.
		FileDescriptor result = FileDescriptor.buildFrom(file, dependencies.toArray(new FileDescriptor[0]));
		built.put(file.getName(), result);
		return result;
	}

	public CommandMetadata newFinalSuccessMetadata(RequestInfo request, Message reply) {
		// A final reply: the stream state is done and the length is the reply's serialized size.
		return newReplyMetadata(reply.getDescriptorForType(), reply.getSerializedSize(), request, StreamState.done,
				null);
	}

	/** Metadata of a final reply without a body, typed by the reply's message type. */
	public CommandMetadata newFinalSuccessMetadata(RequestInfo request, Descriptor replyType) {
		// Length 0, but the wire ids still come from replyType, so the receiver can tell which
		// reply type it is.
		return newReplyMetadata(replyType, 0, request, StreamState.done, null);
	}

	public CommandMetadata newIntermediateSuccessMetadata(RequestInfo request, Message reply) {
		// The normal stream state marks a reply after which more replies follow for the same
		// request.
		return newReplyMetadata(reply.getDescriptorForType(), reply.getSerializedSize(), request,
				StreamState.normal, null);
	}

	public CommandMetadata newFailureMetadata(RequestInfo request, Throwable exception) {
		// Failures carry no body; the error travels inside the response metadata, and the wire ids
		// are those of ServiceError.
		return newReplyMetadata(ServiceError.getDescriptor(), 0, request, StreamState.done, exception);
	}

	public CommandMetadata newIntermediateFailureMetadata(RequestInfo request, Throwable exception) {
		return newReplyMetadata(ServiceError.getDescriptor(), 0, request, StreamState.normal, exception);
	}

	public CommandMetadata newPauseMetadata(RequestInfo request) {
		return newControlMetadata(request, StreamControl.pause);
	}

	public CommandMetadata newStopMetadata(RequestInfo request) {
		return newControlMetadata(request, StreamControl.stop);
	}

	private CommandMetadata newControlMetadata(RequestInfo request, StreamControl control) {
		CommandMetadata.Builder metadata = CommandMetadata.newBuilder().setMajorVersion(1).setMinorVersion(0)
				.setCommandLength(0).setRequest(request.toBuilder().setStreamControl(control));
		// Control messages take their wire ids from CommandMetadata's own type, not from any
		// command type.
		setWireIds(metadata, CommandMetadata.getDescriptor());
		return metadata.build();
	}

	private CommandMetadata newReplyMetadata(Descriptor replyType, int length, RequestInfo request, StreamState state,
			Throwable exception) {
		// Copying the request's command id into the response links each reply to its command.
		ResponseInfo.Builder response = ResponseInfo.newBuilder().setRequest(request.getCommand()).setStreamState(state);
		if (exception != null) {
			// Only failure metadata gets an error; success replies pass a null exception.
			response.setError(ServiceError.newBuilder(1, 0).setBaseError(newBaseError(exception)));
		}
		CommandMetadata.Builder metadata = CommandMetadata.newBuilder().setMajorVersion(1).setMinorVersion(0)
				.setCommandLength(length).setResponse(response);
		setWireIds(metadata, replyType);
		return metadata.build();
	}

	private static void setWireIds(CommandMetadata.Builder metadata, Descriptor type) {
		// Both ids are optional: a file without protocolOptions, or a type without commandOptions,
		// leaves that metadata field unset.
		if (type.getFile().getOptions().hasExtension(CommonStructures.protocolOptions)) {
			metadata.setProtocolWireId(
					type.getFile().getOptions().getExtension(CommonStructures.protocolOptions).getProtocolWireId());
		}
		if (type.getOptions().hasExtension(CommonStructures.commandOptions)) {
			metadata.setCommandWireId(type.getOptions().getExtension(CommonStructures.commandOptions).getCommandWireId());
		}
	}

	/**
	 * The exception as an error: its class, message, stack, cause and, when one of its methods is
	 * annotated with {@link ExceptionProperties}, the message that method returns.
	 */
	BaseError newBaseError(Throwable exception) {
		BaseError.Builder error = BaseError.newBuilder().setClassName(exception.getClass().getName());
		if (exception.getMessage() != null) {
			error.setMessage(exception.getMessage());
		}
		for (StackTraceElement element : exception.getStackTrace()) {
			ErrorTraceElement.Builder trace = ErrorTraceElement.newBuilder()
					.setDeclaringClass(element.getClassName()).setMethodName(element.getMethodName())
					.setLineNumber(element.getLineNumber());
			// Frames without source information have a null file name, and protobuf setters reject
			// null, so the field is set only when present.
			if (element.getFileName() != null) {
				trace.setFileName(element.getFileName());
			}
			error.addTrace(trace);
		}
		// Walks from the exception's own class up through its superclasses, so an annotated method
		// in the most derived class wins.
		for (Class<?> type = exception.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.isAnnotationPresent(ExceptionProperties.class)) {
					try {
						method.setAccessible(true);
						// The method must take no arguments and return a Message. Otherwise invoke
						// or the cast throws, and the whole conversion fails with a runtime
						// exception.
						Message properties = (Message) method.invoke(exception);
						error.setProperties(ErrorProperties.newBuilder()
								.setMessageName(properties.getDescriptorForType().getFullName())
								.setProperties(properties.toByteString()));
					} catch (Exception e) {
						throw Throwables.propagate(e);
					}
					// Setting type to Object.class makes the outer loop's update step to Object's
					// superclass, null, so the break ends both loops.
					type = Object.class;
					break;
				}
			}
		}
		// Recurses into the cause, nesting one BaseError per level; an exception that is its own
		// cause is not followed.
		if (exception.getCause() != null && exception.getCause() != exception) {
			error.setCause(newBaseError(exception.getCause()));
		}
		return error.build();
	}

	/**
	 * Packs a plain return value into a reply: a single value, or the elements of a collection
	 * when the method returns a container of values.
	 */
	public SimpleResponse packReply(Object value, Class<?> responseType, Class<?> container) {
		SimpleResponse.Builder reply = SimpleResponse.newBuilder();
		// Elements are packed one by one only when a container is given and the value is a
		// Collection.
		if (container != null && value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				add(reply, element);
			}
		} else {
			add(reply, value);
		}
		return reply.build();
	}

	private void add(SimpleResponse.Builder reply, Object value) {
		// The field is chosen from the value's runtime class, so a null value throws
		// NullPointerException here.
		FieldDescriptor field = getField(value.getClass());
		// The value is converted to the Java type its field stores: for example, an enum is stored
		// as its name in string_value, and the Character 'x' as "x".
		Object element = value;
		if (value instanceof UUID) {
			element = CommonStructures.Uuid.fromUuid((UUID) value);
		} else if (value instanceof Instant) {
			element = Timestamp.fromInstant((Instant) value);
		} else if (value instanceof java.util.Date) {
			element = Timestamp.fromDate((java.util.Date) value);
		} else if (value instanceof Enum) {
			element = ((Enum<?>) value).name();
		} else if (value instanceof byte[]) {
			element = ByteString.copyFrom((byte[]) value);
		} else if (value instanceof Character) {
			element = value.toString();
		}
		reply.addRepeatedField(field, element);
	}

	/** Unpacks a reply built by {@link #packReply} into a value of the declared type. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object unpackReply(SimpleResponse reply, Class<?> declaredType) {
		if (Collection.class.isAssignableFrom(declaredType)) {
			// A Set keeps the reply's order in a LinkedHashSet, and any other collection becomes
			// an ArrayList. fromField gets no declared type here, so enums and chars come back as
			// strings and timestamps as Instant.
			Collection<Object> values = Set.class.isAssignableFrom(declaredType) ? new java.util.LinkedHashSet<Object>()
					: Lists.newArrayList();
			for (Map.Entry<FieldDescriptor, Object> field : reply.getAllFields().entrySet()) {
				for (Object element : (List<?>) field.getValue()) {
					values.add(fromField(element, null));
				}
			}
			return values;
		}
		FieldDescriptor field = getField(declaredType);
		// An empty field means null, and a scalar takes only the first element.
		if (reply.getRepeatedFieldCount(field) == 0) {
			return null;
		}
		return fromField(reply.getRepeatedField(field, 0), declaredType);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromField(Object element, Class<?> declaredType) {
		if (element instanceof CommonStructures.Uuid) {
			return ((CommonStructures.Uuid) element).toUuid();
		} else if (element instanceof Timestamp) {
			Instant instant = ((Timestamp) element).toInstant();
			// A Date comes back only when the declared type is exactly Date; otherwise the result
			// is an Instant.
			return java.util.Date.class.equals(declaredType) ? new java.util.Date(instant.toEpochMillisLong()) : instant;
		} else if (element instanceof ByteString) {
			return ((ByteString) element).toByteArray();
		} else if (declaredType != null && declaredType.isEnum()) {
			// An unknown name throws IllegalArgumentException from Enum.valueOf.
			return Enum.valueOf((Class<? extends Enum>) declaredType, (String) element);
		} else if ((char.class.equals(declaredType) || Character.class.equals(declaredType)) && element instanceof String) {
			// Takes the first character, so an empty string throws
			// StringIndexOutOfBoundsException.
			return ((String) element).charAt(0);
		}
		return element;
	}

	private static FieldDescriptor getField(Class<?> type) {
		String name;
		// Short and byte share int_value with int. Every type not listed, enums and Character
		// included, falls to string_value, which matches the conversions in add.
		if (type == int.class || type == Integer.class || type == short.class || type == Short.class
				|| type == byte.class || type == Byte.class) {
			name = "int_value";
		} else if (type == long.class || type == Long.class) {
			name = "long_value";
		} else if (type == boolean.class || type == Boolean.class) {
			name = "bool_value";
		} else if (type == double.class || type == Double.class) {
			name = "double_value";
		} else if (type == float.class || type == Float.class) {
			name = "float_value";
		} else if (type == byte[].class) {
			name = "bytes_value";
		} else if (UUID.class.isAssignableFrom(type)) {
			name = "uuid_value";
		} else if (Instant.class.isAssignableFrom(type) || java.util.Date.class.isAssignableFrom(type)) {
			name = "timestamp_value";
		} else {
			name = "string_value";
		}
		return SimpleResponse.getDescriptor().findFieldByName(name);
	}

	/** The message as properties: one key per set field, prefix.field, nested and indexed. */
	public Properties toProperties(String prefix, Message message) {
		Properties properties = new Properties();
		putProperties(properties, prefix, message);
		return properties;
	}

	private void putProperties(Properties properties, String prefix, Message message) {
		// getAllFields lists only set fields and non-empty repeated fields, so default values
		// write no key.
		for (Map.Entry<FieldDescriptor, Object> entry : message.getAllFields().entrySet()) {
			FieldDescriptor field = entry.getKey();
			// Worked case: prefix "cfg" with a nested db.port of 5432 and repeated hosts a and b
			// gives cfg.db.port=5432, cfg.hosts.0=a and cfg.hosts.1=b. An empty prefix drops the
			// leading dot.
			String key = prefix.isEmpty() ? field.getName() : prefix + "." + field.getName();
			if (field.isRepeated()) {
				List<?> values = (List<?>) entry.getValue();
				for (int i = 0; i < values.size(); i++) {
					putProperty(properties, key + "." + i, field, values.get(i));
				}
			} else {
				putProperty(properties, key, field, entry.getValue());
			}
		}
	}

	private void putProperty(Properties properties, String key, FieldDescriptor field, Object value) {
		if (field.getJavaType() == FieldDescriptor.JavaType.MESSAGE) {
			putProperties(properties, key, (Message) value);
		} else if (field.getJavaType() == FieldDescriptor.JavaType.ENUM) {
			// Enums are written by value name and bytes as Base64; readValue reverses both.
			properties.setProperty(key, ((EnumValueDescriptor) value).getName());
		} else if (field.getJavaType() == FieldDescriptor.JavaType.BYTE_STRING) {
			properties.setProperty(key, java.util.Base64.getEncoder().encodeToString(((ByteString) value).toByteArray()));
		} else {
			properties.setProperty(key, String.valueOf(value));
		}
	}

	/** Reads back a message written by {@link #toProperties}; keys of no field are ignored. */
	@SuppressWarnings("unchecked")
	public <T extends Message> T fromProperties(Properties properties, String prefix, T defaultInstance) {
		Message.Builder builder = defaultInstance.newBuilderForType();
		readProperties(properties, prefix, builder);
		return (T) builder.build();
	}

	private void readProperties(Properties properties, String prefix, Message.Builder builder) {
		// Walks the declared fields, not the keys, which is why keys that name no field are
		// ignored.
		for (FieldDescriptor field : builder.getDescriptorForType().getFields()) {
			String key = prefix.isEmpty() ? field.getName() : prefix + "." + field.getName();
			if (field.isRepeated()) {
				// Indices are read from 0 up to the first gap, so keys x.0 and x.2 yield one
				// element.
				for (int i = 0; hasKey(properties, key + "." + i); i++) {
					builder.addRepeatedField(field, readValue(properties, key + "." + i, field, builder));
				}
			} else if (hasKey(properties, key)) {
				builder.setField(field, readValue(properties, key, field, builder));
			}
		}
	}

	private Object readValue(Properties properties, String key, FieldDescriptor field, Message.Builder parent) {
		String text = properties.getProperty(key);
		switch (field.getJavaType()) {
		case MESSAGE:
			// The nested message is read from the keys that start with this key and a dot.
			Message.Builder child = parent.newBuilderForField(field);
			readProperties(properties, key, child);
			return child.build();
		case ENUM:
			// Names are trimmed, and an unknown name throws. Number fields throw
			// NumberFormatException on bad text, and booleans read any text other than "true" (in
			// any case) as false.
			EnumValueDescriptor value = field.getEnumType().findValueByName(text.trim());
			if (value == null) {
				throw new IllegalArgumentException("'" + text + "' is no value of " + field.getEnumType().getFullName());
			}
			return value;
		case BYTE_STRING:
			return ByteString.copyFrom(java.util.Base64.getDecoder().decode(text.trim()));
		case INT:
			return Integer.valueOf(text.trim());
		case LONG:
			return Long.valueOf(text.trim());
		case FLOAT:
			return Float.valueOf(text.trim());
		case DOUBLE:
			return Double.valueOf(text.trim());
		case BOOLEAN:
			return Boolean.valueOf(text.trim());
		default:
			// Strings are returned untrimmed, so their leading and trailing spaces survive a round
			// trip.
			return text;
		}
	}

	private static boolean hasKey(Properties properties, String key) {
		// A key counts when it is set itself or when some key starts with it and a dot. For
		// example, with only a.b.c present, hasKey("a.b") is true because the ceiling of "a.b." is
		// "a.b.c".
		if (properties.getProperty(key) != null) {
			return true;
		}
		// A sorted copy of every property name is built on each call, so each lookup costs in
		// proportion to the number of properties.
		Set<String> names = new TreeSet<String>(properties.stringPropertyNames());
		String ceiling = ((TreeSet<String>) names).ceiling(key + ".");
		return ceiling != null && ceiling.startsWith(key + ".");
	}

	/** The generated class of a message type, from the Java options of its file. */
	@SuppressWarnings("unchecked")
	Class<? extends Message> getMessageClass(Descriptor descriptor) {
		FileDescriptor file = descriptor.getFile();
		// The java_package option is used when present; otherwise the proto package.
		String javaPackage = file.getOptions().hasJavaPackage() ? file.getOptions().getJavaPackage() : file.getPackage();
		String outer = file.getOptions().getJavaOuterClassname();
		if (outer.isEmpty()) {
			// Without an outer class name, it is derived from the file's base name:
			// common_structures.proto gives CommonStructures.
			String base = file.getName().substring(file.getName().lastIndexOf('/') + 1).replaceAll("\\.proto$", "");
			outer = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, base);
		}
		StringBuilder name = new StringBuilder(descriptor.getName());
		// Enclosing types are prefixed with "$", forming the binary name that Class.forName
		// expects for nested classes.
		for (Descriptor parent = descriptor.getContainingType(); parent != null; parent = parent.getContainingType()) {
			name.insert(0, parent.getName() + "$");
		}
		// Worked case: package a.b, outer class Common, Child nested in Parent gives
		// a.b.Common$Parent$Child. With java_multiple_files, the outer class part is dropped.
		String className = (javaPackage.isEmpty() ? "" : javaPackage + ".")
				+ (file.getOptions().getJavaMultipleFiles() ? "" : outer + "$") + name;
		try {
			return (Class<? extends Message>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No generated class for message " + descriptor.getFullName(), e);
		}
	}

	private static Object invokeStatic(Class<?> type, String method) {
		try {
			// getMethod finds public methods only, and a null target works because the method is
			// static.
			return type.getMethod(method).invoke(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to call " + type.getName() + "." + method + "()", e);
		}
	}
}
