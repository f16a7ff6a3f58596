/*
 * Resolves, by reflection on a job result provider interface, the get, drain, isDone and isDrained
 * methods, the infrastructure exception type X with its (String, Throwable) constructor, and the
 * exception types the provider declares. invoke waits on a JobFuture for the next or the last run
 * and returns either the whole JobExecutionContext or its result, depending on the bound result
 * type. A failure cause the provider declares is rethrown as is. Anything else is wrapped in X or,
 * when X is a SchedulerException type, passed through as the Quartz exception. The three binding
 * annotations let Guice inject the result, exception and provider classes.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.google.inject.BindingAnnotation;
import com.google.inject.Inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;

public class JobResultProviderHelper< T extends JobResultProvider< ?, ? > >
{
   @Retention( RetentionPolicy.RUNTIME )
   @Target( { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD } )
   @BindingAnnotation
   @interface ReturnType
   {}

   @Retention( RetentionPolicy.RUNTIME )
   @Target( { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD } )
   @BindingAnnotation
   @interface InfrastructureExceptionType
   {}

   @Retention( RetentionPolicy.RUNTIME )
   @Target( { ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD } )
   @BindingAnnotation
   @interface JobResultProviderType
   {}

   /**
    * Next waits through future.get(), Last through future.drain().
    */
   enum InvokeMode
   {
      Next,
      Last
   }

   private final Class< ? extends Exception > mInfrastructureException;
   /**
    * True when X is SchedulerException or one of its subclasses; Quartz exceptions are then thrown
    * unwrapped.
    */
   private final boolean mXIsSchedulerException;
   private final Class< ? > mResultClass;
   private final Class< T > mJobResultProviderClass;
   private final Method mGetMethod;
   private final Method mDrainMethod;
   private final Method mIsDoneMethod;
   private final Method mIsDrainedMethod;
   private final Constructor< ? extends Exception > mInfrastructureExceptionConstructor;
   /**
    * Exceptions declared by the provider's get or drain method; the set always contains X, or
    * construction fails.
    */
   private final Set< Class< ? extends Exception > > mDeclaredExceptions;

   @Inject
   JobResultProviderHelper( @ReturnType final Class< ? > t,
                            @InfrastructureExceptionType final Class< ? > x,
                            @JobResultProviderType final Class< ? > g )
   {
      mResultClass = Preconditions.checkNotNull( t );

      // X may not be InterruptedException or a subclass, since interrupts are themselves reported
      // by wrapping them in X.
      Preconditions.checkArgument( !InterruptedException.class.isAssignableFrom( x ), "Infrastructure exception cannot be '%s'",
                     InterruptedException.class.getName() );
      mInfrastructureException = uncheckedCast( Preconditions.checkNotNull( x ) );
      mXIsSchedulerException = SchedulerException.class.isAssignableFrom( mInfrastructureException );

      mJobResultProviderClass = uncheckedCast( g );
      // Each init step reads fields assigned before it: the method lookups need
      // mJobResultProviderClass, and initDeclaredExceptions needs mGetMethod, mDrainMethod and
      // mInfrastructureException. A missing method or constructor fails with
      // IllegalArgumentException.
      mGetMethod = initGetMethod();
      mDrainMethod = initDrainMethod();
      mIsDoneMethod = initIsDoneMethod();
      mIsDrainedMethod = initIsDrainedMethod();
      mInfrastructureExceptionConstructor = initInfrastructureExceptionConstructor();
      mDeclaredExceptions = initDeclaredExceptions();
   }

   public Method getIsDrainedMethod() {
      return mIsDrainedMethod;
   }

   public Method getIsDoneMethod()
   {
      return mIsDoneMethod;
   }

   public Method getGetMethod()
   {
      return mGetMethod;
   }

   public Method getDrainMethod()
   {
      return mDrainMethod;
   }

   public Class< T > getGetterClass()
   {
      return mJobResultProviderClass;
   }

   /**
    * A null context fails with NullPointerException. If the bound result type is
    * JobExecutionContext or a subtype, the context itself is returned; otherwise its getResult()
    * value is returned, for example an Integer the job set as its result when the result type is
    * Integer.
    */
   public Object invoke( final JobFuture future, final InvokeMode mode ) throws Exception
   {
      final JobExecutionContext ctx = get( future, mode );

      Preconditions.checkNotNull( ctx );
      if ( JobExecutionContext.class.isAssignableFrom( mResultClass ) )
      {
         return ctx;
      }
      return ctx.getResult();
   }

   private Method initGetMethod()
   {
      try
      {
         // getMethod also finds inherited public methods, so a provider interface that only
         // extends JobResultProvider still resolves.
         return mJobResultProviderClass.getMethod( "get" );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "Unable to find method '.get()' in class '" +
                                                   mJobResultProviderClass.getName() + "'", e );
      }
   }

   private Method initDrainMethod()
   {
      try
      {
         return mJobResultProviderClass.getMethod( "drain" );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "Unable to find method '.drain()' in class '" +
                                                   mJobResultProviderClass.getName() + "'", e );
      }
   }

   private Method initIsDoneMethod()
   {
      try
      {
         return mJobResultProviderClass.getMethod( "isDone" );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "Unable to find method '.isDone()' in class '" +
                                                   mJobResultProviderClass.getName() + "'", e );
      }
   }

   private Method initIsDrainedMethod()
   {
      try
      {
         return mJobResultProviderClass.getMethod( "isDrained" );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "Unable to find method '.isDrained()' in class '" +
                                                   mJobResultProviderClass.getName() + "'", e );
      }
   }

   private static < O > O uncheckedCast( final Object o )
   {
      @SuppressWarnings( "unchecked" )
      final O result = ( O ) o;
      return result;
   }

   private Set< Class< ? extends Exception > > initDeclaredExceptions()
   {
      @SuppressWarnings( "unchecked" )
      final Class< ? extends Exception >[] exceptionTypes =
         ( Class< ? extends Exception >[] ) getExceptionTypes();
      final Set< Class< ? extends Exception > > exceptions = Sets.newHashSet( exceptionTypes );

      // A provider whose chosen throws clause omits X fails with IllegalStateException.
      Preconditions.checkState( exceptions.contains( mInfrastructureException ),
                  "Result provider method '%s.get()' must declare the infrastructure exception '%s'",
                  mJobResultProviderClass.getName(),
                  mInfrastructureException.getName() );

      return exceptions;
   }

   /**
    * When get is declared directly on the provider interface, its throws clause is used; when get
    * is only inherited, drain's throws clause is used.
    */
   private Class<?>[] getExceptionTypes()
   {
      if (mGetMethod.getDeclaringClass().equals( mJobResultProviderClass ))
      {
         return mGetMethod.getExceptionTypes();
      }

      return mDrainMethod.getExceptionTypes();
   }

   private Constructor< ? extends Exception > initInfrastructureExceptionConstructor()
   {
      try
      {
         return mInfrastructureException.getConstructor( String.class, Throwable.class );
      }
      catch ( final Exception e )
      {
         throw new IllegalArgumentException( "Unable to find constructor 'X( String s, Throwable c )' for class '" +
                                                   mInfrastructureException.getName() + "'" );
      }
   }

   /**
    * The JobExecutionException catch must come before the SchedulerException one, because
    * JobExecutionException is a subclass of SchedulerException.
    */
   private JobExecutionContext get( final JobFuture future, final InvokeMode mode ) throws Exception
   {
      try
      {
         if ( mode == InvokeMode.Last )
         {
            return future.drain();
         }

         Preconditions.checkArgument( mode == InvokeMode.Next );
         return future.get();
      }
      catch ( final InterruptedException e )
      {
         // Restores the thread's interrupt flag before reporting the interrupt as X.
         Thread.currentThread().interrupt();
         throw wrap( "Interrupted while waiting for the job result", e );
      }
      catch ( final JobExecutionException e )
      {
         // Peels the JobExecutionException to its cause, and peels once more when that cause is
         // exactly a plain SchedulerException and not a subclass; for example,
         // JobExecutionException(SchedulerException(IOException)) yields the IOException.
         Throwable cause = unpack( e );
         if ( SchedulerException.class.equals( cause.getClass() ) )
         {
            cause = unpack( ( SchedulerException ) cause );
         }

         throw selectException( e, cause );
      }
      catch ( final SchedulerException e )
      {
         // A SchedulerException-typed X lets the Quartz exception through untouched; otherwise its
         // cause, or the exception itself when it has none, is wrapped.
         if ( mXIsSchedulerException )
         {
            throw e;
         }

         throw wrap( "Unable to retrieve the job result due to an infrastructure exception", unpack( e ) );
      }
   }

   private Throwable unpack( final SchedulerException e )
   {
      return e.getCause() == null ? e : e.getCause();
   }

   /**
    * Returns t itself when any declared type matches it, so the set's iteration order does not
    * change the outcome; for example, a provider declaring IOException receives the job's
    * IOException directly. With no match, the original JobExecutionException is returned when X is
    * a SchedulerException type, and otherwise t is wrapped in X.
    */
   private Exception selectException( final JobExecutionException e, final Throwable t )
   {
      for ( final Class< ? extends Exception > x : mDeclaredExceptions )
      {
         if ( x.isAssignableFrom( t.getClass() ) )
         {
            return x.cast( t );
         }
      }

      if ( mXIsSchedulerException )
      {
         return e;
      }

      return wrap( "Job execution failed due to a non-business related exception", t );
   }

   /**
    * Builds X(message, t); if the reflective construction fails, an IllegalStateException is
    * thrown instead.
    */
   private Exception wrap( final String message, final Throwable t )
   {
      try
      {
         return mInfrastructureExceptionConstructor.newInstance( message, t );
      }
      catch ( final Exception e )
      {
         throw new IllegalStateException( "Failed wrapping exception '" + t.getClass().getName() + "' within exception '" +
                                                mInfrastructureException.getName() + "'" );
      }
   }
}
