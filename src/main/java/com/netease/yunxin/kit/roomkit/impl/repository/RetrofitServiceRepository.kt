/*
 * Supplies Retrofit services by interface class and registers HTTP header collectors.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

interface RetrofitServiceRepository : HttpErrorReporter, BaseRepository {
    fun <T> getRetrofitService(service: Class<T>): T

    fun addHttpHeaderCollector(collector: HttpHeaderCollector)
}
