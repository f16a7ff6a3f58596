package com.syrobex.lib.mmodal;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.annotation.CdsMethod;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.axis.AxisFault;

/**
   Wraps the Web Service methods that are exposed in the web service itself
   but adds the Cds Service ObjectId in the method

 */
public class CdsWebService implements InvocationHandler {
   
   private Object wsCdsServiceImpl;
   private String username;
   private String password;
   private ObjectId serviceId;

   protected CdsWebService(ObjectId serviceId, Object wsCdsServiceImpl) {
      setServiceId(serviceId);
      setWsCdsServiceImpl(wsCdsServiceImpl);
   }

   protected Object getWsCdsServiceImpl() {
      return wsCdsServiceImpl;
   }

   protected void setWsCdsServiceImpl(Object wsCdsServiceImpl) {
      this.wsCdsServiceImpl = wsCdsServiceImpl;
   }

   protected String getUsername() {
      return username;
   }

   protected void setUsername(String username) {
      this.username = username;
   }

   protected String getPassword() {
      return password;
   }

   protected void setPassword(String password) {
      this.password = password;
   }

   protected ObjectId getServiceId() {
      return serviceId;
   }

   protected void setServiceId(ObjectId serviceId) {
      this.serviceId = serviceId;
   }

   /*
      method - a Cds Web Service method, forwarded to the method of the same name on wsCdsServiceImpl
      args[] - the arguments to be passed into the web service method
    */
   @Override
   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      Method implMethod;

      if (args == null) {
         args = new Object[0]; // avoid having to handle null all over the place
      }

      CdsMethod cdsMethod = method.getAnnotation(CdsMethod.class);

      Class[] argTypes;
      Object[] argValues;

      Class[] origArgTypes = method.getParameterTypes();

      // Throws NullPointerException if the proxied method has no @CdsMethod annotation.
      if (cdsMethod.isStatic()) {
         // this is straightforward so just leave this be
         argTypes = origArgTypes;
         argValues = args;
      } else {
         // this is somewhat more complicated.  we have to redefine
         // arrays to add in the first arg (the service ID)

         argTypes = new Class[args.length + 1];
         argTypes[0] = ObjectId.class;

         argValues = new Object[args.length + 1];
         argValues[0] = serviceId;

         for (int i = 0; i < args.length; i++) {
            argValues[i+1] = args[i];
            argTypes[i+1] = origArgTypes[i];
         }
      }

      // need to search wsCdsServiceImpl for correctly formed method name

      Class wsCdsServiceImplClass = wsCdsServiceImpl.getClass();

      // Throws NoSuchMethodException if the implementation has no public method whose parameter
      // types match exactly.
      implMethod = wsCdsServiceImplClass.getMethod(method.getName(), argTypes);

      /*
         implMethod - the method we need to invoke on wsCdsServiceImpl
        argValues - all the arguments for the method
       */
      try {
         return implMethod.invoke(wsCdsServiceImpl, argValues);
      } catch (InvocationTargetException ite) {
         Throwable target = ite.getTargetException();

         // Known Axis faults are matched by substring in their message and turned into
         // RuntimeExceptions with a hint, keeping the fault as the cause. Checks run in order, so
         // the first match wins.
         if (target instanceof AxisFault) {
            AxisFault axisFault = (AxisFault) target;

            String faultString = axisFault.getMessage();
            if (-1 != faultString.indexOf("SimpleDeserializer encountered a child element")) {
               throw new RuntimeException("WebService error, check the url to make sure it is valid", axisFault);
            } else if (-1 != faultString.indexOf("java.rmi.RemoteException")) {
               if (-1 != faultString.indexOf("java.lang.SecurityException")) {
                  throw new RuntimeException("SecurityException thrown within the CDS server", axisFault);
               } else {
                  throw new RuntimeException("WebService error occurred within the CDS server", axisFault);
               }
            } else if (-1 != faultString.indexOf("java.net.ConnectException")) {
               throw new RuntimeException("WebService error - problem establishing the connection, check the url", axisFault);
            } else if (-1 != faultString.indexOf("(503)Service Temporarily Unavailable")) {
               throw new RuntimeException("WebService error - CDS server returned http (503)Service Temporarily Unavailable", axisFault);
            }

            // An Axis fault that matches none of the known patterns still becomes a generic
            // RuntimeException.
            throw new RuntimeException("WebService error", axisFault);
         } 

         // Exceptions that are not Axis faults are rethrown still wrapped in
         // InvocationTargetException.
         throw ite;
      }
   }
}
