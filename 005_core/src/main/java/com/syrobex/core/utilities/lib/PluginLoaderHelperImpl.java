/*
 * Reflection helpers for plug-ins: finding the one nested annotation type of a class that carries
 * a given meta-annotation, and instantiating a class by name through the system class loader with
 * a constructor matched to the arguments' runtime classes. Failures are reported as
 * LoadPluginModuleException, either from the count check or by wrapping the reflective exception,
 * except that a null constructor argument gives IllegalArgumentException. No state is kept between
 * calls.
 */
package com.syrobex.core.utilities.lib;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link com.syrobex.core.utilities.lib.PluginLoaderHelper}
 */
public class PluginLoaderHelperImpl implements PluginLoaderHelper {

   @Inject
   public PluginLoaderHelperImpl() {
   }

   @Override
   public Class<? extends Annotation> getBindKeyAnnotation(
         Class<?> classToSearch,
         Class<? extends Annotation> annotatedWith
   ) throws LoadPluginModuleException {
      // Only annotation types declared as nested members of the class are considered, not
      // annotations applied to the class itself.
      Set<Class<? extends Annotation>> internalAnnotations = getDeclaredAnnotations(classToSearch);
      Set<Class<? extends Annotation>> foundAnnotations = Sets.newHashSet();

      for (Class<? extends Annotation> annotation : internalAnnotations) {
         // The meta-annotation is seen here only if it has runtime retention.
         if (annotation.isAnnotationPresent(annotatedWith)) {
            foundAnnotations.add(annotation);
         }
      }

      assertSingleAnnotation(classToSearch, annotatedWith, foundAnnotations);
      // After the check above the set holds exactly one element, so getOnlyElement cannot throw.
      return Iterables.getOnlyElement(foundAnnotations);
   }

   /**
    * getDeclaredClasses includes private and protected member types but not inherited ones, so
    * nested annotations of superclasses are ignored.
    */
   private Set<Class<? extends Annotation>> getDeclaredAnnotations(Class<?> classToInspect) {
      Class<?>[] declaredClasses = classToInspect.getDeclaredClasses();

      Set<Class<? extends Annotation>> foundAnnotations = Sets.newHashSet();

      for (Class<?> innerClass : declaredClasses) {
         if (innerClass.isAnnotation()) {
            @SuppressWarnings("unchecked")
            Class<? extends Annotation> castedClass = (Class<? extends Annotation>) unsafeCast(innerClass);
            foundAnnotations.add(castedClass);
         }
      }
      return foundAnnotations;
   }

   @Override
   public <D> D loadPluginModule(String moduleClass) throws LoadPluginModuleException {
      // Delegates with an empty argument array, which selects the no-argument constructor.
      return unsafeCast(loadPluginModule(moduleClass, new Object[] {}));
   }

   @Override
   public <D> D loadPluginModule(String moduleClass, Object... constructorParams)
         throws LoadPluginModuleException {
      // Parameter classes are computed before the try, so a null argument escapes as
      // IllegalArgumentException rather than LoadPluginModuleException.
      List<Class<?>> paramClasses = getParamClasses(constructorParams);
      try {
         // The system class loader is used, so the module class must be reachable from the
         // application class path.
         Class<?> loadClass = ClassLoader.getSystemClassLoader().loadClass(moduleClass);
         // Exact runtime classes are matched, so a constructor declared with an interface,
         // superclass or primitive parameter is not found; for example, passing an Integer does
         // not match a constructor taking int, and the NoSuchMethodException is wrapped below.
         Constructor<?> constructor = getConstructor(paramClasses, loadClass);
         Object newInstance = constructor.newInstance(constructorParams);
         // The cast is unchecked; a wrong D fails with ClassCastException at the caller's
         // assignment, not here.
         return unsafeCast(newInstance);
      } catch (Exception e) {
         // Wraps every reflective failure, including an exception thrown by the constructor itself
         // inside InvocationTargetException, and keeps it as the cause.
         throw new LoadPluginModuleException("Failed to load module name: " + moduleClass, e);
      }
   }

   /**
    * Throws unless the set holds exactly one element; the message tells too many from none, and in
    * the first case lists the matches.
    */
   private static void assertSingleAnnotation(
         Class<?> classToSearch,
         Class<? extends Annotation> annotation,
         Set<Class<? extends Annotation>> foundAnnotations
   ) throws LoadPluginModuleException {
      if (foundAnnotations.size() > 1) {
         throw new LoadPluginModuleException(
               "Found more then one internal annotations within module ["
                     + classToSearch.getName() + "] "
                     + "that were annotated with the "
                     + "[" + annotation.getName() + "] "
                     + "only one allowed. Found [" + foundAnnotations + "]"
         );
      } else if (foundAnnotations.size() < 1) {
         throw new LoadPluginModuleException(
               "Did not find any internal annotations within module ["
                     + classToSearch.getName() + "] "
                     + "that were annotated with the "
                     + "[" + annotation.getName() + "]."
         );
      }
   }

   private static Constructor<?> getConstructor(List<Class<?>> paramClasses, Class<?> loadClass)
         throws NoSuchMethodException {
      Constructor<?> constructor;
      // An empty list, from no arguments or a null array, selects the no-argument constructor.
      if (paramClasses.isEmpty()) {
         constructor = loadClass.getDeclaredConstructor();
      } else {
         constructor = loadClass.getDeclaredConstructor(paramClasses.toArray(new Class[] {}));
      }
      // Lets private and package-private constructors be invoked.
      constructor.setAccessible(true);
      return constructor;
   }

   private static List<Class<?>> getParamClasses(Object[] params) {
      // A null array arises when the varargs method is called with an explicit null; it is treated
      // as no arguments.
      if (params == null) {
         return Collections.emptyList();
      }
      List<Class<?>> classes = Lists.newArrayList();
      for (Object object : params) {
         if (object == null) {
            // A null argument has no runtime class, so no constructor could be matched for it.
            throw new IllegalArgumentException("Param list contained an illegal null value.");
         }
         classes.add(object.getClass());
      }
      return classes;
   }

   @SuppressWarnings("unchecked")
   private static <D> D unsafeCast(Object obj) {
      return (D) obj;
   }

}
