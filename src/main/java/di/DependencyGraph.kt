/*
 * Assembles an object graph by wrapping factories with ProviderCache.of and passing earlier
 * providers into later ones, so the order of the statements follows their dependencies. Two empty
 * DependencyGraph instances act as forward references. They are handed to factories before the
 * provider they stand for exists, and are filled in once that provider is built, which lets
 * factories that depend on each other be wired. get() delegates to whatever provider the graph has
 * been given.
 */
package di

import common.CollectionUtils
import configs.ConfigFactory
import encoding.EncodingFactory
import eventstore.EventStoreFactory
import extras.ExtraInterceptors
import framework.ChainFactory
import framework.ClientFactory
import framework.ComponentConfig
import framework.CompositeFactory
import framework.ConfigModule
import framework.ConfigValueFactory
import framework.ExecutorFactory
import framework.ImageLoaderFactory
import framework.InterceptorFactory
import framework.LauncherFactory
import framework.ListenerFactory
import framework.PairFactory
import framework.PoolFactory
import network.SocketConfigFactory
import observers.FragmentObserverFactory
import results.AssetsFactory
import results.ResultFactory

class DependencyGraph() : Provider {
    /**
     * This field is null until assigned. The constructor fills it for the outer graph, and each
     * placeholder graph receives it from another graph's constructor.
     */
    var provider: Provider? = null

    constructor(configurationComponent: ComponentConfig) : this() {

        val moduleScope = ConfigModule(configurationComponent)

        val packageFacade = ProviderCache.of(ConfigValueFactory(moduleScope, 2))
        val commonHelpers = ProviderCache.of(PairFactory(moduleScope, packageFacade, 0))

        val resultStruct = ProviderCache.of(ResultFactory.instance)
        val localizer = ProviderCache.of(CollectionUtils.provider)

        val assetsManager = ProviderCache.of(AssetsFactory(commonHelpers, packageFacade, localizer, 1))
        val executorModule = ProviderCache.of(ExecutorFactory(moduleScope, resultStruct, assetsManager))
        val interceptor = ProviderCache.of(InterceptorFactory(moduleScope, 0))

        // Placeholder for the encoding provider. Factories receive it now, but it cannot serve
        // values until its provider is assigned further down.
        val depGraph1 = DependencyGraph()

        val fragmentFactory = ProviderCache.of(kotlin.jvm.internal.s_2.a)
        val pool = ProviderCache.of(PoolFactory(commonHelpers, depGraph1, resultStruct, fragmentFactory))

        // Placeholder for the client provider. It is filled after the client factory is built, and
        // that factory depends on this graph through socketConfig and interceptor1.
        val depGraph2 = DependencyGraph()

        val socketConfig = ProviderCache.of(SocketConfigFactory(commonHelpers, depGraph1, depGraph2, resultStruct, assetsManager))
        val fragmentObserver = ProviderCache.of(FragmentObserverFactory(commonHelpers))
        val foregroundChecker = ProviderCache.of(ConfigValueFactory(commonHelpers, 1))

        val provider = ProviderCache.of(CompositeFactory(commonHelpers, depGraph1, pool, fragmentFactory, resultStruct, localizer, assetsManager, 1))

        val config = ProviderCache.of(ConfigFactory(3, commonHelpers, depGraph1))
        val encoder = ProviderCache.of(EventStoreFactory(commonHelpers, depGraph1, pool, fragmentFactory, resultStruct))

        val euProfile = ProviderCache.of(InterceptorFactory(depGraph1, 1))
        val processListener = ProviderCache.of(ListenerFactory(pool, commonHelpers, euProfile, localizer, 1))

        val interceptor1 = ProviderCache.of(ChainFactory(pool, depGraph1, socketConfig, fragmentObserver, foregroundChecker, provider, config, encoder, processListener))

        val imageLoader = ProviderCache.of(ImageLoaderFactory.instance)

        val interceptor2 = ProviderCache.of(ExtraInterceptors.instance)

        val client = ProviderCache.of(ClientFactory(moduleScope, pool, interceptor1, depGraph1, resultStruct, imageLoader, fragmentFactory, interceptor2, assetsManager))

        // Each placeholder may be assigned only once; if a provider is already present, this
        // throws IllegalStateException.
        if (depGraph2.provider != null) throw IllegalStateException()
        depGraph2.provider = client


        val fu = ProviderCache.of(CompositeFactory(interceptor, depGraph2, resultStruct, moduleScope, packageFacade, fragmentFactory, assetsManager, 0))
        val encoding = ProviderCache.of(EncodingFactory(moduleScope, executorModule, fu))

        if (depGraph1.provider != null) throw IllegalStateException()
        depGraph1.provider = encoding

        val ai = ProviderCache.of(ConfigValueFactory(moduleScope, 3))

        val launcher = ProviderCache.of(LauncherFactory(commonHelpers, depGraph1, depGraph2, ai, pool, resultStruct, imageLoader, fragmentFactory, localizer, assetsManager))
        val dataCaptureInterceptor = ProviderCache.of(PairFactory(launcher, moduleScope, 1))


        val logCallback = ProviderCache.of(ConfigValueFactory(moduleScope, 0))
        // The outer graph's own provider is assigned last, after both placeholders are filled.
        this@DependencyGraph.provider = ProviderCache.of(ListenerFactory(moduleScope, commonHelpers, launcher, logCallback, 0))
    }

    override fun get(): Any? {
        // Calling get() before a provider is assigned, as on a placeholder whose slot is still
        // empty, throws IllegalStateException rather than returning null.
        val provider = this.provider ?: throw IllegalStateException()
        return provider.get()
    }
}
