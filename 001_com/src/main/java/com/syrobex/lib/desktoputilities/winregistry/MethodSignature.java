/*
 * Holds a method name, parameter types and return type that together identify one reflective
 * method lookup, and renders them as readable text for log and error messages. The params array is
 * stored and returned as given.
 */
package com.syrobex.lib.desktoputilities.winregistry;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

/*
 * encapsulates a unique representation for a java.lang.reflect.Method
 */
class MethodSignature {

   private final String mMethodName;
   private final Class [] mParams;
   private final Class mReturnType;

   public MethodSignature( final String methodName, final Class[] params, final Class returnType ) {
      mMethodName = methodName;
      mParams = params;
      mReturnType = returnType;
   }

   public String        getMethodName() { return mMethodName; }
   public Class []      getParams()  { return mParams;      }
   public Class         getReturnType()  { return mReturnType;   }

   @Override
   public String toString() {
      return "( " + getReturnType().getName() + " ) " +
             getMethodName() + "( " +
             StringJoin.collectionJoin( CollectionUtilities.collect( Lists.newArrayList( getParams() ), new Function(){

                @Override
                public Object apply( final Object input ) {
                   return ((Class) input).getName();
                }
             }), ", " ) +
             " )";
   }
}
