/*
 * Creates JobResultProvider implementations at run time as dynamic proxies over a JobFuture. Each
 * call on the proxy is matched against the four no-argument methods that JobResultProviderHelper
 * resolved from the provider interface. isDone and isDrained read the future directly, while get
 * and drain go through the helper, which turns the job's context or failure into a result or an
 * exception. RuntimeExceptions raised while answering a call are wrapped in the infrastructure
 * exception type X.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class JobResultProviderFactoryImpl< T extends JobResultProvider< ?, X >, X extends Exception > implements
   JobResultProviderFactory< T >
{
   private final JobResultProviderHelper< T > mHelper;
   /**
    * Public (String, Throwable) constructor of X, used to wrap RuntimeExceptions raised inside the
    * proxy.
    */
   private final Constructor< X > mArgumentAndCause;

   @Inject
   JobResultProviderFactoryImpl( final JobResultProviderHelper< T > helper,
                                 @JobResultProviderHelper.InfrastructureExceptionType final Class< ? > xType )
   {
      mHelper = Preconditions.checkNotNull( helper );
      @SuppressWarnings( "unchecked" )
      final Class< X > castedX = ( Class< X > ) xType;
      // Construction fails with IllegalArgumentException when X lacks that constructor.
      mArgumentAndCause = initConstructor( castedX );
   }

   @Override public T newJobResultProvider( final JobFuture future )
   {
      final InvocationHandler handler = new InvocationHandler()
      {
         @Override public Object invoke( final Object proxy, final Method method, final Object[] args )
            throws Throwable
         {
            // Checked outside the try, so a call with arguments, such as equals, fails with a
            // plain IllegalArgumentException rather than an X.
            Preconditions.checkArgument( args == null, "Invoked method cannot have any arguments" );

            try
            {
               // Checked exceptions from the helper pass through unchanged. Only RuntimeExceptions
               // reach the catch below, including the IllegalArgumentException raised for an
               // unmatched no-argument method such as hashCode or toString.
               return tryInvoke( method );
            }
            catch ( final RuntimeException e )
            {
               throw mArgumentAndCause
                  .newInstance( "Job invocation failed with a RuntimeException", e );
            }
         }

         private Object tryInvoke( final Method method ) throws Exception
         {
            if ( mHelper.getIsDoneMethod().equals( method ) )
            {
               return future.isDone();
            }

            if ( mHelper.getIsDrainedMethod().equals( method ) )
            {
               return future.isDrained();
            }

            if ( mHelper.getGetMethod().equals( method ) )
            {
               return mHelper.invoke( future, JobResultProviderHelper.InvokeMode.Next );
            }

            Preconditions.checkArgument( mHelper.getDrainMethod().equals( method ),
                           "Invoked method is '%s' but it can only be '.isDone()', '.isDrained()', '.get()', or '.drain()'",
                           method.getName() );
            return mHelper.invoke( future, JobResultProviderHelper.InvokeMode.Last );
         }
      };

      // The proxy implements only the provider interface named by the helper and is cast to it
      // before being returned.
      return mHelper.getGetterClass().cast( Proxy.newProxyInstance( JobResultProviderFactoryImpl.class.getClassLoader(),
                                                                    new Class< ? >[] { mHelper.getGetterClass() },
                                                                    handler ) );
   }

   private Constructor< X > initConstructor( final Class< X > xType )
   {
      try
      {
         return xType.getConstructor( String.class, Throwable.class );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "The exception used to wrap infrastructure exceptions " +
                                                   "must have constructor '" + xType.getName() +
                                                   "( String message, Throwable cause )'" );
      }
   }
}
