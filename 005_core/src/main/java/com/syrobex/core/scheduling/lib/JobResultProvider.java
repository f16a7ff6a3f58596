package com.syrobex.core.scheduling.lib;

import com.google.inject.throwingproviders.CheckedProvider;

/**
 * Provides a way to retrieve the result, of type {@code T}, of a job that declares the infrastructure
 * exception {@code X}.
 *
 * @param <T> The job result type
 * @param <X> The infrastructure exception type that the job declares
 */
public interface JobResultProvider< T, X extends Exception > extends CheckedProvider< T >
{
   /**
    * Waits if necessary for the job to complete
    *
    * @return the computed result
    * @throws X if the computation throws an exception of that type
    */
   T get() throws X;

   /**
    * Gets the final result, waiting if necessary
    *
    * @return the computed result
    * @throws X if the computation throws an exception of that type
    */
   T drain() throws X;

   /**
    * Checks if the current job has completed
    *
    * @return {@literal true} if the current job has completed; otherwise {@literal false}
    */
   boolean isDone();

   /**
    * Checks if all jobs have completed
    *
    * @return {@literal true} if all the jobs have completed; otherwise {@literal false}
    */
   boolean isDrained();
}
