/*
 * Collects job and result-provider registrations through fluent calls and, on registerBindings,
 * turns them into Guice bindings inside a child of the given injector. Each plain job,
 * assisted-injection job and result provider gets its own PrivateModule that exposes only its
 * factory; once the child injector is built, those factories are fetched from it and put into the
 * job-factory registry and the result-provider registry read from the parent. The collected state
 * is cleared after every registerBindings call, whether it succeeds or fails, so the bind calls
 * must come before the registerBindings they are meant for.
 */
package com.syrobex.core.scheduling.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.PrivateModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.internal.MoreTypes;
import com.google.inject.util.Modules;
import com.google.inject.util.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.quartz.Job;
import org.quartz.spi.JobFactory;

/**
 * Implementation will collect all the modules required to register all job injection. When the injector is updated,
 * it will install these modules through a child injector creation. It'll then get the job factories from this child
 * injector and register them in the {@link SchedulerModuleBuilder.JobFactoryRegistry} so they can actually be used.
 */
class QuartzJobBinderImpl implements QuartzJobBinder {
    /**
     * Registry of job factories keyed by the job's Guice key; it is read from the injector passed
     * to registerBindings and filled with factories built in the child injector.
     */
    private static final Key<ConcurrentMap<Key<? extends Job>, JobFactory>> registryKey =
        Key.get(new TypeLiteral<ConcurrentMap<Key<? extends Job>, JobFactory>>() {
        },
        SchedulerModuleBuilder.JobFactoryRegistry.class);
    /**
     * Registry of result-provider factories keyed by provider class, under the same annotation
     * JobSubmitterImpl uses for its constructor argument.
     */
    private static final Key<ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>>>
    providerKey =
        Key.get(new TypeLiteral<ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>>
        >() {
        },
        JobResultProviderFactory.JobResultProviderRegistry.class);

    /**
     * A set, so binding the same job key twice registers it once.
     */
    private Set<Key<? extends Job>> mProviderJobs;
    /**
     * Maps a job key to its assisted-injection factory interface; a later bind for the same key
     * replaces the earlier factory.
     */
    private Map<Key<? extends Job>, Class<?>> mAssistedInjectionJob;
    private Set<Class<? extends JobResultProvider<?, ?>>> mResultProviders;
    private List<Module> mOptionalModules;
    private boolean mIgnoreDuplicates;

    @Inject
    QuartzJobBinderImpl() {
        // The collections are only ever created through reset, which registerBindings also calls.
        reset();
    }

    @Override
    public QuartzJobBinder bind(Class<? extends Job> jobClass) {
        return bindProvider(Key.get(jobClass));
    }

    @Override
    public QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Class<? extends Annotation> bindingAnnotation) {
        return bindProvider(Key.get(jobClass, bindingAnnotation));
    }

    @Override
    public QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Annotation bindingAnnotation) {
        return bindProvider(Key.get(jobClass, bindingAnnotation));
    }

    @Override
    public QuartzJobBinder bind(Class<? extends Job> jobClass, Class<?> jobFactory) {
        return bindAssisted(Key.get(jobClass), jobFactory);
    }

    @Override
    public QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Class<? extends Annotation> bindingAnnotation,
        Class<?> jobFactory) {
        return bindAssisted(Key.get(jobClass, bindingAnnotation), jobFactory);
    }

    @Override
    public QuartzJobBinder bindAnnotated(Class<? extends Job> jobClass,
        Annotation bindingAnnotation,
        Class<?> jobFactory) {
        return bindAssisted(Key.get(jobClass, bindingAnnotation), jobFactory);
    }

    @Override
    public QuartzJobBinder bindProvider(Class<? extends JobResultProvider<?, ?>> jobResultProvider) {
        Preconditions.checkNotNull(jobResultProvider);
        mResultProviders.add(jobResultProvider);
        return this;
    }

    @Override
    public QuartzJobBinder with(Module... modules) {
        Preconditions.checkNotNull(modules);
        for (Module module : modules) {
            Preconditions.checkNotNull(module);
        }
        // Every element is checked before any is added, so a null anywhere in the array leaves the
        // list unchanged.
        mOptionalModules.addAll(Arrays.asList(modules));
        return this;
    }

    @Override
    public QuartzJobBinder ignoreDuplicateJobs() {
        // Lasts only until the next registerBindings, because reset clears it.
        mIgnoreDuplicates = true;
        return this;
    }

    @Override
    public Injector registerBindings(Injector injector) {
        try {
            return installAndRegister(injector);
        } finally {
            // In finally so that a failed registration does not carry its bindings into the next
            // batch.
            reset();
        }
    }

    private void reset() {
        mProviderJobs = Sets.newHashSet();
        mAssistedInjectionJob = Maps.newHashMap();
        mResultProviders = Sets.newHashSet();
        mOptionalModules = Lists.newArrayList();
        mIgnoreDuplicates = false;
    }

    private QuartzJobBinder bindProvider(Key<? extends Job> jobKey) {
        mProviderJobs.add(jobKey);
        return this;
    }

    private QuartzJobBinder bindAssisted(Key<? extends Job> jobKey, Class<?> assistedInjectionFactory) {
        Preconditions.checkNotNull(assistedInjectionFactory);
        mAssistedInjectionJob.put(jobKey, assistedInjectionFactory);
        return this;
    }

    private Injector installAndRegister(Injector injector) {
        // Both registries come from the injector passed in, not from the child, so entries land in
        // the instances that injector already hands out.
        ConcurrentMap<Key<? extends Job>, JobFactory> registry = injector.getInstance(registryKey);
        ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>> providers =
            injector.getInstance(providerKey);

        // combine must run before registerJobs and registerResultProviders: when duplicates are
        // ignored it removes already-registered keys from the collected sets those two methods
        // then iterate. The returned child, not the argument, holds the new bindings.
        injector = injector.createChildInjector(combine(registry, providers));
        registerJobs(injector, registry);
        registerResultProviders(injector, providers);

        return injector;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerJobs(Injector jobInjector,
        ConcurrentMap<Key<? extends Job>, JobFactory> registry) {
        // For a plain job key @A J this fetches @A ProviderJobFactory<J>, the key
        // newProviderModule exposes; if put returns anything but null, the key already had a
        // factory and checkArgument throws IllegalArgumentException.
        for (Key<? extends Job> jobKey : mProviderJobs) {
            Key<? extends JobFactory> factory = getKey(getFactoryType(jobKey.getTypeLiteral()), jobKey);
            Preconditions.checkArgument(registry.put((Key) jobKey, jobInjector.getInstance(factory)) == null);
        }
        // Same for assisted jobs, whose factory key is @A AssistedInjectionJobFactory<J, F>, as
        // exposed by newAssistedInjectionModule.
        for (Map.Entry<Key<? extends Job>, Class<?>> entry : mAssistedInjectionJob.entrySet()) {
            Key<? extends Job> jobKey = entry.getKey();
            Key<? extends JobFactory> factory =
                getKey(getFactoryType(jobKey.getTypeLiteral(), entry.getValue()), jobKey);
            Preconditions.checkArgument(registry.put((Key) jobKey, jobInjector.getInstance(factory)) == null);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerResultProviders(Injector jobInjector,
        ConcurrentMap<Class<? extends JobResultProvider<?, ?>>,
        JobResultProviderFactory<?>> registry) {
        for (Class<? extends JobResultProvider<?, ?>> factoryClass : mResultProviders) {
            // For provider class P this resolves JobResultProviderFactory<P>, the key
            // newResultsModule exposes; the raw casts only bridge the wildcard types.
            TypeLiteral<JobResultProviderFactory<?>> factory =
                (TypeLiteral) TypeLiteral.get(Types.newParameterizedType(JobResultProviderFactory.class,
                    factoryClass));
            Preconditions.checkArgument(registry.put((Class) factoryClass, jobInjector.getInstance(Key.get(factory))) == null);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Iterable<? extends Module> combine(ConcurrentMap<Key<? extends Job>, JobFactory> registry,
        ConcurrentMap<Class<? extends JobResultProvider<?, ?>>, JobResultProviderFactory<?>> providers) {
        // Optional modules come first, merged into one module; an empty list gives an empty
        // module.
        List<Module> modules = Lists.<Module>newArrayList(Modules.combine(mOptionalModules));
        Iterator<Key<? extends Job>> plainJobIterator = mProviderJobs.iterator();
        while (plainJobIterator.hasNext()) {
            Key<? extends Job> jobKey = plainJobIterator.next();
            // Removal goes through the iterator, so the binder's own set shrinks while being
            // walked; removed keys get no module here and are skipped by registerJobs. Without
            // ignoreDuplicateJobs, keys already in the registry are not filtered out.
            if (mIgnoreDuplicates && registry.containsKey(jobKey)) {
                plainJobIterator.remove();
            } else {
                modules.add(newProviderModule(jobKey));
            }
        }
        Iterator<Map.Entry<Key<? extends Job>, Class<?>>> assistedIterator = mAssistedInjectionJob.entrySet().iterator();
        while (assistedIterator.hasNext()) {
            Map.Entry<Key<? extends Job>, Class<?>> entry = assistedIterator.next();
            if (mIgnoreDuplicates && registry.containsKey(entry.getKey())) {
                assistedIterator.remove();
            } else {
                modules.add(newAssistedInjectionModule((Key) entry.getKey(), entry.getValue()));
            }
        }

        Iterator<Class<? extends JobResultProvider<?, ?>>> providerIterator = mResultProviders.iterator();
        while (providerIterator.hasNext()) {
            Class<? extends JobResultProvider<?, ?>> providerClass = providerIterator.next();
            // Same filtering for result providers, checked against the provider registry.
            if (mIgnoreDuplicates && providers.containsKey(providerClass)) {
                providerIterator.remove();
            } else {
                modules.add(newResultsModule(providerClass));
            }
        }
        return modules;
    }

    @SuppressWarnings("unchecked")
    private <J extends Job, F> Module newAssistedInjectionModule(final Key<J> jobKey, final Class<F> factory) {
        final TypeLiteral<Class<F>> factoryClass =
            (TypeLiteral<Class<F>>) TypeLiteral.get(Types.newParameterizedType(Class.class, factory));
        // For job key @A J, factoryKey is @A F and factoryTypeKey is @A
        // AssistedInjectionJobFactory<J, F>; with no annotation, both are unannotated.
        final Key<F> factoryKey = getKey(TypeLiteral.get(factory), jobKey);
        final TypeLiteral<J> job = jobKey.getTypeLiteral();
        final TypeLiteral<AssistedInjectionJobFactory<J, F>> factoryType = getFactoryType(job, factory);
        final Key<AssistedInjectionJobFactory<J, F>> factoryTypeKey = getKey(factoryType, jobKey);

        return new PrivateModule() {
            @Override
            protected void configure() {
                // This Class<F> binding stays inside the PrivateModule, so each assisted job can
                // bind its own factory class without clashing with the others.
                bind(factoryClass).toInstance(factory);
                // With an annotation, unannotated F inside this module is taken from @A F, which
                // this module does not bind itself, and the annotated factory type links to the
                // unannotated one that Guice creates just in time; only the annotated factory key
                // leaves the module.
                if (jobKey.getAnnotation() != null) {
                    bind(factory).to(factoryKey);
                    bind(factoryType).annotatedWith(jobKey.getAnnotation()).to(factoryType);
                } else if (jobKey.getAnnotationType() != null) {
                    bind(factory).to(factoryKey);
                    bind(factoryType).annotatedWith(jobKey.getAnnotationType()).to(factoryType);
                } else {
                    // Without an annotation, FactoryModuleBuilder builds F with J implementing
                    // itself, and F is exposed along with the factory type.
                    install(new FactoryModuleBuilder().implement(job, job).build(factory));
                    bind(factoryType);
                    expose(factory);
                }
                // Exposes exactly the key registerJobs later fetches, since both derive it through
                // getKey.
                expose(factoryTypeKey);
            }
        };
    }

    private <J extends Job> Module newProviderModule(final Key<J> jobKey) {
        final TypeLiteral<ProviderJobFactory<J>> factory = getFactoryType(jobKey.getTypeLiteral());
        final Key<ProviderJobFactory<J>> providerKey = getKey(factory, jobKey);

        return new PrivateModule() {
            @Override
            protected void configure() {
                // For annotated job @A J, plain J inside the module resolves to @A J, and @A
                // ProviderJobFactory<J> links to the unannotated factory type. Because the module
                // is private, two annotations on the same job class each keep their own plain J
                // binding.
                if (jobKey.getAnnotation() != null) {
                    bind(jobKey.getTypeLiteral()).to(jobKey);
                    bind(factory).annotatedWith(jobKey.getAnnotation()).to(factory);
                } else if (jobKey.getAnnotationType() != null) {
                    bind(jobKey.getTypeLiteral()).to(jobKey);
                    bind(factory).annotatedWith(jobKey.getAnnotationType()).to(factory);
                } else {
                    // Unannotated: J and the factory type are bound to themselves, so Guice builds
                    // both through their injectable constructors.
                    bind(jobKey.getTypeLiteral());
                    bind(factory);
                }
                // Only the factory key carrying the job's annotation is visible outside, and
                // registerJobs asks for exactly that key.
                expose(providerKey);
            }
        };
    }

    private <T> Key<T> getKey(TypeLiteral<T> type, Key<?> jobKey) {
        // Carries the job key's binding annotation over to another type, using the annotation
        // instance if the key has one, else the annotation type, else none.
        if (jobKey.getAnnotation() != null) {
            return Key.get(type, jobKey.getAnnotation());
        } else if (jobKey.getAnnotationType() != null) {
            return Key.get(type, jobKey.getAnnotationType());
        } else {
            return Key.get(type);
        }
    }

    private Module newResultsModule(final Class<?> jobResultProvider) {
        final TypeLiteral<?> providerType = TypeLiteral.get(jobResultProvider);
        final Method getMethod;
        try {
            // getMethod finds only a public get() with no parameters, inherited ones included; any
            // failure becomes an IllegalArgumentException naming the class.
            getMethod = jobResultProvider.getMethod("get");
        } catch (Exception e) {
            throw new IllegalArgumentException("Unable to retrieve method '.get()' from class '"
                + jobResultProvider.getName()
                + "'",
                e);
        }
        // Resolved through the TypeLiteral, so a get() declared with a type variable yields the
        // concrete type the provider fixes; only its raw class is bound below.
        final TypeLiteral<?> returnType = providerType.getReturnType(getMethod);
        // The provider must implement JobResultProvider with concrete type arguments: a raw
        // implementation or a type variable in the second position makes these casts throw
        // ClassCastException.
        final ParameterizedType implementedTypeArgument =
            (ParameterizedType) MoreTypes.getGenericSupertype(providerType.getType(),
                jobResultProvider,
                JobResultProvider.class);
        // The second type argument of JobResultProvider is the infrastructure exception type
        final Class<?> infrastructureExceptionType = (Class<?>) implementedTypeArgument.getActualTypeArguments()[1];
        @SuppressWarnings("unchecked")
        final TypeLiteral<JobResultProviderHelper<?>> helper =
            (TypeLiteral<JobResultProviderHelper<?>>) TypeLiteral.get(Types.newParameterizedType(JobResultProviderHelper.class,
                providerType.getType()));
        @SuppressWarnings("unchecked")
        final TypeLiteral<JobResultProviderFactory<?>> factory =
            (TypeLiteral<JobResultProviderFactory<?>>) TypeLiteral.get(Types.newParameterizedType(JobResultProviderFactory.class,
                providerType.getType()));
        // Example: FooProvider implementing JobResultProvider<String, IOException> with String
        // get() binds ReturnType to String and InfrastructureExceptionType to IOException, and
        // uses JobResultProviderFactoryImpl<FooProvider, IOException>.
        @SuppressWarnings("unchecked")
        final TypeLiteral<JobResultProviderFactoryImpl<?, ?>> factoryImpl =
            (TypeLiteral<JobResultProviderFactoryImpl<?, ?>>) TypeLiteral
                .get(Types.newParameterizedType(JobResultProviderFactoryImpl.class,
                    providerType.getType(),
                    infrastructureExceptionType));
        return new PrivateModule() {
            @Override
            protected void configure() {
                // These three Class<?> bindings stay private to this module, so each provider gets
                // its own values without conflicting with other providers.
                bind(new TypeLiteral<Class<?>>() {
                }).annotatedWith(JobResultProviderHelper.ReturnType.class).toInstance(returnType.getRawType());
                bind(new TypeLiteral<Class<?>>() {
                }).annotatedWith(JobResultProviderHelper.InfrastructureExceptionType.class)
                    .toInstance(infrastructureExceptionType);
                bind(new TypeLiteral<Class<?>>() {
                }).annotatedWith(JobResultProviderHelper.JobResultProviderType.class).toInstance(jobResultProvider);
                bind(helper);
                // A singleton in the child injector, so every lookup of
                // JobResultProviderFactory<P> yields one instance; only this factory is exposed.
                bind(factory).to(factoryImpl).in(Singleton.class);
                expose(factory);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <J extends Job> TypeLiteral<ProviderJobFactory<J>> getFactoryType(TypeLiteral<J> jobType) {
        TypeLiteral<ProviderJobFactory<J>> factory =
            (TypeLiteral<ProviderJobFactory<J>>) TypeLiteral.get(Types.newParameterizedType(ProviderJobFactory.class,
                jobType.getType()));
        return factory;
    }

    @SuppressWarnings("unchecked")
    private <J extends Job, F> TypeLiteral<AssistedInjectionJobFactory<J, F>> getFactoryType(TypeLiteral<J> jobType,
        Class<F> assistedInjectionFactory) {
        // Same construction with two arguments, for example MyJob and F giving
        // AssistedInjectionJobFactory<MyJob, F>.
        TypeLiteral<AssistedInjectionJobFactory<J, F>> factory =
            (TypeLiteral<AssistedInjectionJobFactory<J, F>>) TypeLiteral.get(Types.newParameterizedType(
                AssistedInjectionJobFactory.class,
                jobType.getType(),
                assistedInjectionFactory));
        return factory;
    }
}
