/*
 * Loads prefetch data for several mediation networks at once and returns the mapped results as a
 * PrefetchResult. The public entry switches to the main-thread context and starts one async job
 * per network; each job creates an adapter by the network's adapter name and loads its data with
 * the shared timeout. Results are awaited in input order, null loads are dropped and the rest are
 * mapped, and null mappings are filtered out on the loading context.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import com.monetization.ads.base.model.mediation.prefetch.config.MediationPrefetchNetwork
import com.monetization.ads.mediation.base.MediatedPrefetchAdapter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class MediationPrefetchManager(
    mediatedAdapterReporter: MediatedAdapterReporter,
    private val mediatedAdapterCreator: MediatedAdapterCreator<MediatedPrefetchAdapter>,
    private val prefetchedMediationNetworkDataLoader: PrefetchedMediationNetworkDataLoader,
    private val prefetchedMediationNetworkMapper: PrefetchedMediationNetworkMapper,
    private val mainThreadContext: CoroutineContext,
    private val loadingContext: CoroutineContext,
) {
    constructor(
        mediatedAdapterReporter: MediatedAdapterReporter,
    ) : this(
        mediatedAdapterReporter,
        MediatedAdapterCreator<MediatedPrefetchAdapter>(mediatedAdapterReporter),
        PrefetchedMediationNetworkDataLoader(),
        PrefetchedMediationNetworkMapper(),
        Dispatchers.Main.immediate,
        CoroutineDispatcherProvider.getLoadingDispatcher(),
    )

    suspend fun loadPrefetchedNetworks(
        context: Context,
        mauid: MauidProvider,
        networks: List<MediationPrefetchNetwork>,
        timeoutMillis: Long,
    ): PrefetchResult = withContext(mainThreadContext) {
        loadNetworksInternal(timeoutMillis, context, mauid, networks)
    }

    private suspend fun loadNetworksInternal(
        timeoutMillis: Long,
        context: Context,
        mauid: MauidProvider,
        networks: List<MediationPrefetchNetwork>,
    ): PrefetchResult {
        // coroutineScope waits for every child and cancels the others if one throws, so a single
        // failing network fails the whole call.
        val prefetchedNetworks = coroutineScope {
            networks.map { network ->
                async(start = CoroutineStart.DEFAULT) {
                    val networkName = network.adapter
                    val mediatedAdapter = mediatedAdapterCreator.createAdapter(networkName)
                    prefetchedMediationNetworkDataLoader.loadData(context, mediatedAdapter, mauid, network, timeoutMillis)
                }
            }.mapNotNull { deferred ->
                deferred.await()
            }.map { networkData ->
                prefetchedMediationNetworkMapper.map(networkData)
            }
        }

        // Only this filtering runs on the loading context; the async jobs above inherit the
        // main-thread context set by the caller's withContext.
        val loadedNetworks = withContext(loadingContext) {
            prefetchedNetworks.filterNotNull()
        }

        return PrefetchResult(loadedNetworks)
    }
}
