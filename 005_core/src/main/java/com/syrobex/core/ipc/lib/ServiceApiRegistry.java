/*
 * Registry over the service API interfaces. It describes each remote-callable method as a
 * MethodInfo, looked up by reflected method or by protobuf message. It supplies an
 * RpcCommandMapper per method and resolves command message instances from numeric command and
 * group ids.
 */
package com.syrobex.core.ipc.lib;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.core.db.lib.DatabaseJob;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

/**
 * A registry for service APIs.
 * 
 * @see ServiceApi
 */
public interface ServiceApiRegistry {

	Set<Class<? extends ServiceApi>> getServiceApis();

	CommonStructures.ProtocolInformation getProtocolInformation(Class<? extends ServiceApi> clazz);

	MethodInfo getInfo(Method method);

	MethodInfo getInfo(Message message);

	RpcCommandMapper getMapper(Method method);

	Message getMessageInstance(int command, int group);

	boolean hasRemoteCommand(int command, int group);

	/**
	 * Describes one remote-callable method: the default command and response messages with their
	 * wire ids, declared exceptions, an optional database job class and factory method, and how
	 * the response is shaped.
	 */
	interface MethodInfo {

		/**
		 * Retrieves the actual method on the remote-callable API.
		 * 
		 * @return the remote-callable method
		 */
		Method getMethod();

		Method getJobFactoryMethod();

		Class<? extends DatabaseJob> getJobClass();

		boolean hasJobClassAndFactory();

		CommonStructures.ProtocolInformation getProtocolInformation();

		Message getDefaultCommandInstance();

		WireIds getDefaultCommandWireIds();

		Message getDefaultResponseInstance();

		WireIds getDefaultResponseWireIds();

		Map<String, Class<? extends Exception>> getDeclaredExceptions();

		boolean requiresFieldMapping();

		Descriptors.FieldDescriptor[] getFieldMapping();

		boolean responseIsPrimitive();

		Class<?> getResponseType();

		boolean hasResponseContainer();

		Class<?> getResponseContainer();

		boolean hasResponseControl();

		Class<?> getResponseControlType();
	}

	/**
	 * Converts in both directions between a method's argument array and its command message,
	 * throwing IpcException when conversion fails.
	 */
	interface RpcCommandMapper {

		Object[] toArguments(Message command) throws IpcException;

		Message toMessage(Object[] arguments) throws IpcException;

		MethodInfo getMethodInfo();
	}
}
