package com.netease.yunxin.kit.roomkit.impl.repository

/**
 * Repository whose remote calls go through a Retrofit service of serviceType.
 */
interface RetrofitRepository<T> : BaseRepository {
    val serviceType: Class<T>

    // Resolved on each access through the shared Retrofit service repository
    val remote: T
        get() {
            // Looked up through RepositoryCenter on every access, so no service reference is held
            // here.
            val retrofitServiceRepository =
                RepositoryCenter.ofRepo<RetrofitServiceRepository>(RetrofitServiceRepository::class.java)
            return retrofitServiceRepository.getRetrofitService(serviceType)
        }
}
