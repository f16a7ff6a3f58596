/*
 * Builds a ServiceApiRegistry by reflecting over the registered ServiceApi interfaces and their
 * protobuf command and reply messages. Callers queue interfaces with add and may register a map of
 * asynchronous DatabaseJob factories. build() then turns each declared method into a MethodInfo
 * holding its command type and wire IDs, its parameter-to-field mapping, its reply type, control
 * wrapper, exceptions and optional job factory. From the MethodInfos it creates command mappers
 * and indexes them by command class and protocol major version. Any invalid declaration makes
 * build() throw, and the builder's state is cleared whether build() succeeds or fails.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.util.Types;
import com.google.protobuf.DescriptorProtos.MessageOptions;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.CommonStructures.ProtocolInformation;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.ResourceVersion;
import com.syrobex.core.db.lib.DatabaseJob;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.MethodInfo;
import com.syrobex.core.ipc.lib.ServiceApiRegistry.RpcCommandMapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.time.Instant;

public class ServiceApiRegistryBuilderImpl implements ServiceApiRegistryBuilder
{
    /**
     * Types treated as simple values. A reply of one of these types travels as
     * CommonStructures.SimpleResponse rather than as its own message, and
     * MethodInfo.responseIsPrimitive tests against this list. Primitive and boxed forms are both
     * listed, so int and Integer returns are handled alike. Lookup uses Class equality, so
     * subclasses (for example java.sql.Timestamp under Date) are not matched.
     */
    private static final ArrayList<Class<?>> PRIMITIVES;

    /**
     * Looked up reflectively rather than written as literals, so a renamed or removed get() or
     * take() on the control types fails when the class loads instead of when a service is
     * registered.
     */
    private static final String METHOD_GET;
    private static final String METHOD_TAKE;

    static
    {
        PRIMITIVES = Lists.<Class<?>>newArrayList(
            void.class, Void.class,
            boolean.class, Boolean.class,
            int.class, Integer.class,
            long.class, Long.class,
            Date.class,
            Instant.class,
            String.class,
            UUID.class);

        try
        {
            METHOD_GET = RpcReplyFuture.class.getMethod("get").getName();
            METHOD_TAKE = RpcReplyQueue.class.getMethod("take").getName();
        }
        catch (Exception e)
        {
            // Thrown from a static initializer, so callers see it wrapped in an
            // ExceptionInInitializerError and the class cannot be used afterwards.
            throw new IllegalStateException("The definition of RPC control types ('" + RpcReplyFuture.class.getName()
                                            + "' and '" + RpcReplyQueue.class.getName()
                                            + "') differs from the handled control types in class '"
                                            + ServiceApiRegistryBuilderImpl.class.getName() + "'");
        }
    }

    private final ServiceApiHelper mApiHelper;
    private final Protobufs mProtobufs;
    private final RpcCommandMapperFactory mMapperFactory;

    /**
     * A set, so adding the same interface twice registers it only once. It is replaced with a
     * fresh set by reset().
     */
    private Set<Class<? extends ServiceApi>> mServiceApis;
    /**
     * Keyed by command message class. Each value is a factory type whose one declared method
     * builds the DatabaseJob for the service method taking that command.
     */
    private Map<Class<? extends Message>, Class<?>> mAsychFactories;

    /**
     * Pairs one Java parameter's type with the proto field name from its Field annotation.
     * mapFields reads the name only when several command fields fit the parameter's type.
     */
    private static final class ParameterMap
    {
        private final Class<?> mParameterType;
        private final String mProtoFieldName;

        public ParameterMap(Class<?> parameterType, String protoFieldName)
        {
           mParameterType = parameterType;
           mProtoFieldName = protoFieldName;
        }
    }

    @Inject
    ServiceApiRegistryBuilderImpl(Protobufs protobufUtils, RpcCommandMapperFactory mapperFactory,
            ServiceApiHelper apiHelper)
    {
        mProtobufs = checkNotNull(protobufUtils);
        mMapperFactory = checkNotNull(mapperFactory);
        mApiHelper = checkNotNull(apiHelper);
        // The collection fields are not final and would be null without this first reset().
        reset();
    }

    @Override
    public ServiceApiRegistryBuilderImpl add(Class<? extends ServiceApi> serviceApi)
    {
        mServiceApis.add(serviceApi);
        return this;

    }

    /**
     * The caller's map is kept by reference and replaces any earlier one. It is read only while
     * build() runs, and reset() swaps it for an empty map afterwards.
     */
    @Override
    public ServiceApiRegistryBuilder registerAsyncJobFactories(Map<Class<? extends Message>, Class<?>> registeredAsynchFactoryMap)
    {
        mAsychFactories = registeredAsynchFactoryMap;
        return this;
    }

    /**
     * The finally block clears the added APIs and factories even when validation throws, so after
     * a failed build the caller must add everything again.
     */
    @Override
    public ServiceApiRegistry build()
    {
        try
        {
            return newRegistry();
        }
        finally
        {
            reset();
        }
    }

    private void reset()
    {
        mServiceApis = Sets.newHashSet();
        mAsychFactories = Maps.newHashMap();
    }

    /**
     * The steps must run in this order because each map is built from the previous one: protocols
     * feed method infos, infos feed mappers, and the mappers' infos feed the command index.
     */
    private ServiceApiRegistry newRegistry()
    {
        // Gather information on the ServiceApis
        Map<Class<? extends ServiceApi>, ProtocolInformation> protocols = newProtocols();

        // Gather per-method information on the ServiceApis
        Map<Method, MethodInfo> infosByMethod = newInfos(protocols);

        // Generate a mapper to convert from Java Method calls to a protocol command
        Map<Method, RpcCommandMapper> mappersByMethod = newMappers(infosByMethod);

        // Initialize command registry for Command to MethodInfo lookup
        Map<Class<? extends Message>, Map<Integer, MethodInfo>> infosByCommand = initCommands(mappersByMethod.values());

        // Finally build our Registry
        return new ServiceApiRegistryImpl(protocols, infosByMethod, infosByCommand, mappersByMethod, mProtobufs);
    }

    private Map<Class<? extends ServiceApi>, ProtocolInformation> newProtocols()
    {
        Map<Class<? extends ServiceApi>, ProtocolInformation> protocols = Maps.newHashMap();
        for (Class<? extends ServiceApi> api : mServiceApis)
        {
            protocols.put(api, newProtocol(api));
        }
        return protocols;
    }

    /**
     * Protocol name and major/minor version both come from the helper, which reads them from the
     * interface. The major version later decides which commands may share a command class.
     */
    private ProtocolInformation newProtocol(Class<? extends ServiceApi> api)
    {
        ResourceVersion version = mApiHelper.getVersion(api);
        return ProtocolInformation.newBuilder()
                .setProtocolName(mApiHelper.getProtocolName(api).getName())
                .setProtocolMajorVersion(version.getMajorVersion())
                .setProtocolMinorVersion(version.getMinorVersion())
                .build();
    }

    /**
     * One mapper per Java method, keyed by the same Method objects used in the info map.
     */
    private Map<Method, RpcCommandMapper> newMappers(Map<Method, MethodInfo> infos)
    {
        Map<Method, RpcCommandMapper> mappers = Maps.newHashMap();
        for (MethodInfo info : infos.values())
        {
            mappers.put(info.getMethod(), getCommandMapper(info));
        }
        return mappers;
    }

    private Map<Method, MethodInfo> newInfos(Map<Class<? extends ServiceApi>, ProtocolInformation> protocols)
    {
        Map<Method, MethodInfo> infos = Maps.newHashMap();
        for (Class<? extends ServiceApi> serviceApi : mServiceApis)
        {
            // protocols was filled from the same set, so every API has an entry here.
            addInfos(infos, serviceApi, protocols.get(serviceApi));
        }
        return infos;
    }

    /**
     * getDeclaredMethods covers only the methods declared on this interface, not inherited ones.
     * The response type stored for each method is its declared return type when there is neither a
     * control wrapper nor a container type; otherwise it is the value of its Response annotation,
     * because the wrapper class does not name the payload. Each validation helper below throws on
     * a bad declaration, which aborts the whole build.
     */
    private void addInfos(Map<Method, MethodInfo> infos, final Class<? extends ServiceApi> serviceApi,
                          final ProtocolInformation protocolInformation)
    {
        for (final Method m : serviceApi.getDeclaredMethods())
        {
            // First, define the command, the mappings for what we allow in the java method to command
            // parameters,
            // and the wire ids for the command.
            final Request requestData = m.getAnnotation(Request.class);
            // Either the Request annotation's message class or the method's single Message
            // parameter.
            final Class<? extends Message> commandType = getCommandType(requestData, m.getParameterTypes());
            final WireIds commandWireIds = getWireId(commandType);
            // Null when the method passes the command message itself; otherwise one descriptor per
            // parameter, in parameter order.
            final Descriptors.FieldDescriptor[] fields = mapFields(serviceApi, commandType,
                                                                   getParameterMap(m.getParameterTypes(),
                                                                                   m.getParameterAnnotations()));

            // Second, define the return types. The might be wrapped in some sort of control wrapper.
            final Response responseData = m.getAnnotation(Response.class);
            // Resolved before the control type is checked, so a future or queue return without a
            // Response annotation fails here, since the wrapper is not a Message.
            final Class<? extends Message> replyType = getReplyType(responseData, m.getReturnType());
            final WireIds responseWiredIds = getWireId(replyType);
            // Non-null marks a container response, such as List, that MethodInfo reports through
            // hasResponseContainer.
            final Class<?> genericType = getGenericType(responseData, m.getReturnType());
            // Null for synchronous methods. Otherwise the RpcReplyFuture or RpcReplyQueue subtype,
            // and in that case the Response annotation is required.
            final Class<?> controlType = getControlType(m.getReturnType(), m, responseData);

            // Third, define the exceptions that can be raised
            final Map<String, Class<? extends Exception>> declaredExceptions = getDeclaredExceptions(m, controlType);

            // Fourth, locate optional asynchronous DatabaseJob factory methods.
            final Method jobFactoryMethod = getJobFactoryMethod(mAsychFactories.get(commandType), m);
            // The job factory is looked up by command class, so two service methods taking the
            // same command share one factory entry.
            final Class<? extends DatabaseJob> jobClass = getJobClass(jobFactoryMethod);


            // Finally, we have enough to construct the registry method information
            infos.put(m, newMethodInfo(
                protocolInformation, m, fields,
                mProtobufs.getDefaultInstance(commandType), commandWireIds,
                mProtobufs.getDefaultInstance(replyType), responseWiredIds,
                ((controlType == null && genericType == null) ? m.getReturnType() : responseData.value()), controlType,
                declaredExceptions, genericType, jobFactoryMethod, jobClass));
        }
    }

    /**
     * The factory method's declared return type is the job class. The cast is unchecked. Because a
     * Method's return type is never null, the job class and the factory method are either both
     * present or both null.
     */
    private Class<? extends DatabaseJob> getJobClass(Method jobFactoryMethod)
    {
        if (jobFactoryMethod == null)
        {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends DatabaseJob> castedJobClass = (Class<? extends DatabaseJob>)jobFactoryMethod.getReturnType();
        return castedJobClass;
    }

    /**
     * The factory must declare exactly one method whose parameter types equal the service
     * method's, in the same order. For example, service method foo(UUID, int) needs a factory
     * method like create(UUID, int); create(int, UUID) fails the second check.
     */
    private Method getJobFactoryMethod(Class<?> jobFactory, Method serviceApiMethod)
    {
        if (jobFactory == null)
        {
            return null;
        }
        Method[] declaredMethods;
        try
        {
            declaredMethods = jobFactory.getDeclaredMethods();
        }
        catch (Exception e)
        {
            throw new IllegalStateException("Unable to retrieve factory builder method from " + jobFactory.getName(), e);
        }

        // Counts only methods declared on the factory type itself, so a factory with zero methods
        // fails here as well. checkState throws IllegalStateException.
        Preconditions.checkState(declaredMethods.length == 1, "Assisted job factories for DatabaseJobs only support a single builder method. %s has more than one declared method", jobFactory.getName());
        Preconditions.checkState(Arrays.equals(declaredMethods[0].getParameterTypes(), serviceApiMethod.getParameterTypes()), "Factory %s builder method %s does not match expected parameters of %s", jobFactory.getName(), Arrays.toString(declaredMethods[0].getParameterTypes()), Arrays.toString(serviceApiMethod.getParameterTypes()));
        return declaredMethods[0];
    }

    /**
     * In asynchronous methods the service exceptions are read from the throws clause of get() or
     * take() as found on the control subtype. That subtype's clause must still list IpcException.
     */
    private Map<String, Class<? extends Exception>> getDeclaredControlExceptions(Method m, Class<?> controlType)
    {
        Method controlMethod;
        if (RpcReplyFuture.class.isAssignableFrom(controlType))
        {
            try
            {
                controlMethod = controlType.getMethod(METHOD_GET);
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Control type '" + controlType.getName() + "' returned by method ["
                                                   + m.getName() + "] must have method .get()");
            }
        }
        else
        {
            // Only reached for types that are not RpcReplyFuture subtypes. getControlType never
            // returns anything but the two kinds, so this check guards any other caller.
            checkArgument(RpcReplyQueue.class.isAssignableFrom(controlType),
                          "Control types can only be '%s' or '%s' but it was '%s'",
                          RpcReplyFuture.class.getName(), RpcReplyQueue.class.getName(),
                          controlType.getName());

            try
            {
                controlMethod = controlType.getMethod(METHOD_TAKE);
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException("Control type '" + controlType.getName() + "' returned by method ["
                                                   + m.getName() + "] must have method .take()");
            }
        }
        Map<String, Class<? extends Exception>> declaredExceptions = toExceptionMap(controlMethod);
        checkArgument(declaredExceptions.values().contains(IpcException.class),
                      "Exception '%s' is required in method [%s] as it is thrown by infrastructure failures",
                      IpcException.class.getName(), controlMethod);
        return declaredExceptions;
    }

    /**
     * The message class must be nested in its generated outer class. The protocol wire ID comes
     * from that file's protocolOptions, and the command wire ID comes from the message's own
     * commandOptions. For example, a file with protocol wire ID 3 holding a message with command
     * wire ID 7 yields WireIds(3, 7). If either option is missing, IllegalArgumentException is
     * thrown.
     */
    private WireIds getWireId(Class<? extends Message> message)
    {
        // 1. Get the descriptor for the protocol (the bundle).
        Class<?> bundle = message.getEnclosingClass();
        FileDescriptor packageDescriptor = mProtobufs.getFileDescriptorForPackage(bundle);

        // 2. Extract the protocol wire id from the descriptor.
        boolean hasProtocolWireId = packageDescriptor.getOptions().hasExtension(CommonStructures.protocolOptions);
        checkArgument(hasProtocolWireId,
                      "Protobuf message bundle '%s' contains message '%s' but does not have a protocol wire ID", bundle.getName(), message.getName());

        int protocolWireId = packageDescriptor.getOptions().getExtension(CommonStructures.protocolOptions)
            .getProtocolWireId();

        Descriptor descriptor = mProtobufs.getDescriptor(message);
        MessageOptions options = descriptor.getOptions();
        checkArgument(options.hasExtension(CommonStructures.commandOptions),
                      "Protobuf message '%s' defined for bundle '%s' (protocol wire ID %s) does not have a command wire ID", message.getName(),
                      bundle.getName(), protocolWireId);

        int commandWireId = options.getExtension(CommonStructures.commandOptions).getCommandWireId();

        return new WireIds(protocolWireId, commandWireId);
    }

    /**
     * Response.genericType defaulting to Class.class means it was not set. An explicit value wins.
     * Otherwise any List-assignable return type, such as ArrayList, gives List.class, and anything
     * else gives null, meaning no container.
     */
    private Class<?> getGenericType(Response responseData, Class<?> returnType)
    {
        if (responseData != null && responseData.genericType() != Class.class)
        {
            return responseData.genericType();
        }
        if (List.class.isAssignableFrom(returnType))
        {
            return List.class;
        }
        return null;
    }

    /**
     * Reflection gives types and annotations as parallel arrays indexed by parameter position.
     * Only the first Field annotation on a parameter is used. The test goes through getClass
     * because annotation instances are runtime proxy classes implementing Field.
     */
    private ParameterMap[] getParameterMap(Class<?>[] parameterTypes, Annotation[][] parameterAnnotations)
    {
        int paramLength = parameterTypes.length;

        ParameterMap[] paramMap = new ParameterMap[paramLength];
        for (int i = 0; i < paramLength; i++)
        {
            String fieldName = "";

            for (Annotation curAnnotation : parameterAnnotations[i])
            {
                if (Field.class.isAssignableFrom(curAnnotation.getClass()))
                {
                    fieldName = ((Field)curAnnotation).value();
                    break;
                }
            }

            paramMap[i] = new ParameterMap(parameterTypes[i], fieldName);
        }

        return paramMap;
    }

    /**
     * Indexes the command's fields by the Java type a parameter would need to bind to them.
     * Repeated fields are keyed as List<T>. A field may be listed under more than one key: a
     * Timestamp field is listed under both Instant and Date. The resulting keys must match the
     * types produced by getProtobufTypeForClass.
     */
    private ListMultimap<Type, FieldDescriptor> mapFieldDescriptors(List<FieldDescriptor> fields)
    {
        ListMultimap<Type, FieldDescriptor> fieldList = ArrayListMultimap.create();

        Descriptor messageType;
        for (FieldDescriptor fieldDescriptor : fields)
        {
            boolean repeated = fieldDescriptor.isRepeated();

            switch (fieldDescriptor.getJavaType())
            {
                case MESSAGE:
                    messageType = fieldDescriptor.getMessageType();

                    if (CommonStructures.Uuid.getDescriptor().equals(messageType))
                    {
                        fieldList.put(getType(UUID.class, repeated), fieldDescriptor);
                    }
                    else if (CommonStructures.Timestamp.getDescriptor().equals(messageType))
                    {
                        fieldList.put(getType(Instant.class, repeated), fieldDescriptor);
                        // Listed under both types, so either an Instant or a Date parameter can
                        // fill the same timestamp field.
                        fieldList.put(getType(Date.class, repeated), fieldDescriptor);
                    }
                    else
                    {
                        // Other message fields are keyed by their generated Java class, which
                        // matches a parameter of that Message type unchanged.
                        fieldList.put(getType(mProtobufs.getDefaultInstance(messageType).getClass(), repeated), fieldDescriptor);
                    }
                    break;
                case ENUM:
                    // The key is the descriptor's class, Descriptors.EnumDescriptor, not the Java
                    // enum class. So every enum field shares one key, and any Java enum parameter
                    // matches all of them.
                    fieldList.put(getType(fieldDescriptor.getEnumType().getClass(), repeated), fieldDescriptor);
                    break;
                    default:
                    // Scalar fields are keyed by the class of their default value; for example, a
                    // singular int32 field gives Integer and a string field gives String.
                    fieldList.put(getType(fieldDescriptor.getDefaultValue().getClass(), repeated), fieldDescriptor);
            }
        }
        return fieldList;
    }


    /**
     * Guice's parameterized types compare equal by raw type and arguments, so two calls with the
     * same class give equal keys. getEligibleCollections relies on the raw type being List.
     */
    private Type getType(final Class<?> raw, boolean isRepeated)
    {
        if (isRepeated)
        {
            return Types.newParameterizedType(List.class, raw);
        }

        return raw;
    }

    /**
     * A method that takes the whole command message has no field mapping and gets the full-command
     * mapper; any other method gets an argument mapper driven by its field descriptors.
     */
    private RpcCommandMapper getCommandMapper(MethodInfo info)
    {
        if (info.requiresFieldMapping())
        {
            return mMapperFactory.newCommandArgumentMapper(info);
        }
        else
        {
            return mMapperFactory.newFullCommandMapper(info);
        }
    }

    /**
     * The command is the protobuf message that defines the structure of the command that goes over
     * the wire. It is taken from the {@link Request} annotation, or else from the method's single
     * message argument.
     */
    private Class<? extends Message> getCommandType(Request requestData, Class<?>[] paramTypes)
    {
        if (requestData != null)
        {
            return requestData.value();
        }
        // For example, ping(Ping command) is accepted without Request, but ping(int count) or
        // ping(Ping a, Ping b) throws IllegalArgumentException.
        checkArgument(paramTypes.length == 1 && Message.class.isAssignableFrom(paramTypes[0]),
                      "If annotation '" + Request.class.getName()
                      + "' is not specified the method can have only 1 argument which is a subclass of '"
                      + Message.class.getName() + "'");
        @SuppressWarnings("unchecked")
        Class<? extends Message> castedType = (Class<? extends Message>)paramTypes[0];
        return castedType;
    }

    /**
     * Response.value takes priority over the declared return type, so for a future or queue it
     * names the payload class. For example, a boolean payload gives SimpleResponse, a FooReply
     * payload gives FooReply, and a List return type without Response fails, since List is neither
     * listed nor a Message.
     */
    private Class<? extends Message> getReplyType(Response responseData, Class<?> returnType)
    {
        if (responseData == null)
        {
            return getReplyType(returnType);
        }
        return getReplyType(responseData.value());
    }

    private Class<? extends Message> getReplyType(Class<?> type)
    {
        if (isPrimitive(type))
        {
            return CommonStructures.SimpleResponse.class;
        }
        checkArgument(Message.class.isAssignableFrom(type),
                      "Type must be a subclass of '" + Message.class.getName() + "' but is '" + type.getName()
                      + "'");
        @SuppressWarnings("unchecked")
        Class<? extends Message> castedType = (Class<? extends Message>)type;
        return castedType;
    }

    private boolean isPrimitive(Class<?> type)
    {
        return PRIMITIVES.contains(type);
    }

    /**
     * If the method's only argument is of the command message type, no mapping is needed and null is
     * returned. Otherwise, an array of field descriptors specifies which fields of the command message
     * the java API arguments map to. When several fields match an argument's type, the field is chosen
     * by the name given in the argument's {@link Field} annotation.
     */
    private FieldDescriptor[] mapFields(
        Class<? extends ServiceApi> serviceApi, Class<? extends Message> commandType, ParameterMap[] parameterTypes)
    {
        // The null result here is what MethodInfo.requiresFieldMapping reports as false.
        if ((parameterTypes.length == 1) && parameterTypes[0].mParameterType.equals(commandType))
        {
            return null;
        }

        Message defaultInstance = mProtobufs.getDefaultInstance(commandType);
        List<FieldDescriptor> fields = Lists.newArrayList(defaultInstance.getDescriptorForType().getFields());

        // The protocol version fields are dropped from the candidates so no parameter can be bound
        // to them.
        fields.remove(mProtobufs.getMajorVersionField(defaultInstance));
        fields.remove(mProtobufs.getMinorVersionField(defaultInstance));

        ListMultimap<Type, FieldDescriptor> fieldMap = mapFieldDescriptors(fields);
        FieldDescriptor[] mappedFields = new FieldDescriptor[parameterTypes.length];

        for (int i = 0; i < parameterTypes.length; i++)
        {
            ParameterMap param = parameterTypes[i];

            // Reflection gives primitive parameter types, while fields are keyed by boxed classes,
            // so int becomes Integer before the lookup.
            Class<?> protobufParamType = getProtobufTypeForClass(param.mParameterType);

            List<FieldDescriptor> descriptors = getEligibleDescriptors(fieldMap, protobufParamType);

            // Several fields of a matching type make the choice ambiguous, so the Field
            // annotation's name decides. For example, a command with string fields name and owner
            // needs @Field("owner") on a String parameter to bind owner. With one candidate the
            // annotation is ignored, and with none the method is rejected.
            if (descriptors.size() > 1)
            {
                mappedFields[i] = getFieldDescriptorByName(serviceApi, descriptors, param.mProtoFieldName, commandType.getName());
            }
            else if (descriptors.size() == 1)
            {
                mappedFields[i] = descriptors.get(0);
            }
            else
            {
                throw new IllegalArgumentException("No fields of type '" + protobufParamType.getName()
                                                   + "' in message '" + commandType.getName() + "' for api '"
                                                   + serviceApi.getName() + "'");
            }
        }

        return mappedFields;
    }

    /**
     * Method parameter types are erased, so a List parameter is just List.class, and it is matched
     * against every repeated field whatever its element type. For other types a missing key gives
     * an empty list from the multimap, which leads to the no-fields error.
     */
    private List<FieldDescriptor> getEligibleDescriptors(ListMultimap<Type, FieldDescriptor> fieldMap, Class<?> protobufParamType)
    {
        List<FieldDescriptor> descriptors;
        if (protobufParamType.equals(List.class))
        {
            descriptors = getEligibleCollections(fieldMap);
        }
        else
        {
            descriptors = fieldMap.get(protobufParamType);
        }
        return descriptors;
    }

    /**
     * Collects every entry whose key is List<T>. A repeated Timestamp field appears twice, under
     * List<Instant> and List<Date>, so a List parameter then sees two candidates and needs a Field
     * name even when there is only one repeated field.
     */
    private List<FieldDescriptor> getEligibleCollections(ListMultimap<Type, FieldDescriptor> fieldMap)
    {
        List<FieldDescriptor> descriptors = Lists.newArrayList();
        for (Map.Entry<Type, FieldDescriptor> fieldDescriptor : fieldMap.entries())
        {
            Type type = fieldDescriptor.getKey();

            if ((type instanceof ParameterizedType) && List.class.equals(((ParameterizedType)type).getRawType()))
            {
                descriptors.add(fieldDescriptor.getValue());
            }
        }
        return descriptors;
    }

    /**
     * Simple mapping of java type to protobuf type.
     */
    private Class<?> getProtobufTypeForClass(Class<?> javaType)
    {
        if (javaType.equals(int.class))
        {
            return Integer.class;
        }
        else if (javaType.equals(long.class))
        {
            return Long.class;
        }
        else if (javaType.equals(boolean.class))
        {
            return Boolean.class;
        }
        else if (Message.class.isAssignableFrom(javaType))
        {
            return javaType;
        }
        else if (Enum.class.isAssignableFrom(javaType))
        {
            // Matches the EnumDescriptor key used for enum fields in mapFieldDescriptors.
            return Descriptors.EnumDescriptor.class;
        }
        else
        {
            // Types such as String, UUID, Date, Instant and boxed numbers pass through unchanged
            // and must equal a field key exactly.
            return javaType;
        }
    }

    /**
     * Returns the first candidate whose proto field name equals the given name exactly, with case
     * counting. If none matches, the error names the message and the API.
     */
    private FieldDescriptor getFieldDescriptorByName(Class<? extends ServiceApi> serviceApi, List<FieldDescriptor> descriptors,
            String fieldName, String messageName)
    {
        for (FieldDescriptor fieldDescriptor : descriptors)
        {
            if (fieldDescriptor.getName().equals(fieldName))
            {
                return fieldDescriptor;
            }
        }

        throw new IllegalArgumentException("Unable to retrieve field with name '" + fieldName + "' in message '"
                                           + messageName + "' while analyzing api '" + serviceApi.getName() + "'");
    }

    /**
     * The bare RpcReplyFuture and RpcReplyQueue types are rejected because their get() and take()
     * cannot list service-specific exceptions. The Response annotation is required because the
     * erased return type does not carry the payload type. Any other return type means a
     * synchronous call and gives null.
     */
    private Class<?> getControlType(final Class<?> returnType, final Method m, final Response responseData)
    {
        if (RpcReplyFuture.class.isAssignableFrom(returnType))
        {
            checkArgument(!returnType.equals(RpcReplyFuture.class),
                          "'%s' must be subclassed in order to fully specify the exceptions of its method .get()",
                          RpcReplyFuture.class.getName());
            checkNotNull(responseData,
                         "The return type of method [%s] is '%s', and therefore annotation '%s' is required",
                         m.getName(), returnType.getName(), Response.class.getName());
            return returnType;
        }
        else if (RpcReplyQueue.class.isAssignableFrom(returnType))
        {
          checkArgument(!returnType.equals(RpcReplyQueue.class),
                        "'%s' must be subclassed in order to fully specify the exceptions of its method .take()",
                        RpcReplyQueue.class.getName());
          checkNotNull(responseData,
                       "The return type of method [%s] is '%s', and therefore annotation '%s' is required",
                       m.getName(), returnType.getName(), Response.class.getName());
          return returnType;
        }

        return null;
    }

    /**
     * Every service method must declare IpcException. Synchronous methods declare their service
     * exceptions directly. Asynchronous methods may declare only IpcException, and the map
     * returned then comes from the control type's get() or take(). For example, a future whose
     * get() throws IpcException and NotFoundException yields both names.
     */
    private Map<String, Class<? extends Exception>> getDeclaredExceptions(Method m, Class<?> controlType)
    {
        Map<String, Class<? extends Exception>> exceptions = toExceptionMap(m);

        checkArgument(
            exceptions.values().contains(IpcException.class),
            "Exception '%s' is required for service methods '%s' since it is thrown when infrastructure failures occur",
            IpcException.class.getName(), m.getName());

        if (controlType == null)
        {
            // Currently the service exceptions are declared directly on the service api in synchronous
            // scenarios
            return exceptions;
        }

        checkArgument(
            exceptions.size() == 1,
            "Method [%s] must only declare the infrastructure exception '%s' since control type '%s' is responsible for declaring potential service exceptions",
            m.getName(), IpcException.class.getName(), controlType.getName());

        return getDeclaredControlExceptions(m, controlType);
    }

    /**
     * Returns an anonymous MethodInfo that captures all values at build time. Its boolean queries
     * are derived from them: field mapping exists when fields is non-null, a container exists when
     * containerClass is non-null, and response control exists when controlType is non-null.
     */
    private MethodInfo newMethodInfo(final ProtocolInformation protocolInformation,
                                             final Method method,
                                             final FieldDescriptor[] fields,
                                             final Message defaultCommand, final WireIds commandIds,
                                             final Message defaultResponse, final WireIds responseIds,
                                             final Class<?> returnType, final Class<?> controlType,
                                             final Map<String, Class<? extends Exception>> declaredExceptions,
                                             final Class<?> containerClass, final Method jobFactoryMethod,
                                             final Class<? extends DatabaseJob> jobClass)
    {
        return new MethodInfo()
        {
            @Override
            public boolean responseIsPrimitive()
            {
                // Tests the response type chosen in addInfos, which for futures and queues is the
                // Response payload rather than the wrapper.
                return isPrimitive(returnType);
            }

            @Override
            public boolean hasResponseControl()
            {
                return controlType != null;
            }

            @Override
            public Class<?> getResponseType()
            {
                return returnType;
            }

            @Override
            public Class<? extends DatabaseJob> getJobClass()
            {
                return jobClass;
            }

            @Override
            public Method getJobFactoryMethod()
            {
                return jobFactoryMethod;
            }

            // Given how getJobClass derives the class from the factory method, both values are set
            // or both are null, so this is true exactly when an async factory was registered for
            // the command.
            @Override
            public boolean hasJobClassAndFactory()
            {
                return getJobClass() != null && getJobFactoryMethod() != null;
            }

            @Override
            public Class<?> getResponseControlType()
            {
                return controlType;
            }

            @Override
            public Method getMethod()
            {
                return method;
            }

            @Override
            public FieldDescriptor[] getFieldMapping()
            {
                return fields;
            }

            @Override
            public Message getDefaultResponseInstance()
            {
                return defaultResponse;
            }

            @Override
            public WireIds getDefaultResponseWireIds()
            {
                return responseIds;
            }

            @Override
            public Message getDefaultCommandInstance()
            {
                return defaultCommand;
            }

            @Override
            public WireIds getDefaultCommandWireIds()
            {
                return commandIds;
            }

            @Override
            public ProtocolInformation getProtocolInformation()
            {
                return protocolInformation;
            }

            @Override
            public boolean requiresFieldMapping()
            {
                return fields != null;
            }

            @Override
            public Map<String, Class<? extends Exception>> getDeclaredExceptions()
            {
                return declaredExceptions;
            }

            @Override
            public boolean hasResponseContainer()
            {
                return containerClass != null;
            }

            @Override
            public Class<?> getResponseContainer()
            {
                return containerClass;
            }
        };
    }

    /**
     * Indexes method infos by command class, then by protocol major version. The same command may
     * serve different APIs only if their major versions differ. For example, FooCommand in API A
     * at version 1.x and API B at version 2.x is accepted, but both at 2.x throws
     * IllegalStateException.
     */
    private Map<Class<? extends Message>, Map<Integer, MethodInfo>> initCommands(Iterable<RpcCommandMapper> mappers)
    {
        Map<Class<? extends Message>, Map<Integer, MethodInfo>> commands = Maps.newHashMap();
        for (RpcCommandMapper mapper : mappers)
        {
            MethodInfo info = mapper.getMethodInfo();
            // The default instance's runtime class is the generated message class itself, so this
            // key equals the command class resolved in addInfos.
            @SuppressWarnings("unchecked")
            Class<? extends Message> commandClass = (Class<? extends Message>)info.getDefaultCommandInstance()
                .getClass();
            Map<Integer, MethodInfo> methodsByVersion = commands.get(commandClass);
            if (methodsByVersion == null)
            {
                methodsByVersion = Maps.newHashMap();
                commands.put(commandClass, methodsByVersion);
            }

            Integer majorVersion = info.getProtocolInformation().getProtocolMajorVersion();
            // Map.put returns the entry it replaced, which is how the duplicate is detected
            // without a separate lookup. The mappers come from a HashMap, so which of two clashing
            // methods counts as the previous one is not fixed.
            MethodInfo previousInfo = methodsByVersion.put(majorVersion, info);
            if (previousInfo != null)
            {
                throw new IllegalStateException("Command '" + commandClass + "' has already been registered with '"
                                                + previousInfo.getMethod().getName()
                                                + "' and can't be registered again with '"
                                                + info.getMethod().getName()
                                                + "' in protocol '" + info.getProtocolInformation().getProtocolName()
                                                + "' version " + majorVersion);
            }
        }
        return commands;
    }

    /**
     * Keyed by fully qualified class name, which is what the IpcException checks search through
     * values(). The cast is unchecked; each declared throws type is stored as listed.
     */
    private static Map<String, Class<? extends Exception>> toExceptionMap(Method m)
    {
        Map<String, Class<? extends Exception>> exceptions = Maps.newHashMap();
        for (Class<?> exception : m.getExceptionTypes())
        {
            @SuppressWarnings("unchecked")
            Class<? extends Exception> type = (Class<? extends Exception>)exception;
            exceptions.put(exception.getName(), type);
        }
        return exceptions;
    }
}
