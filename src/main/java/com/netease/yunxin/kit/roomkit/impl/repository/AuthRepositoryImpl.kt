/*
 * Each auth call moves onto the IO dispatcher and passes appKey and the caller's arguments to
 * remote, returning its NEResult unchanged.
 */
package com.netease.yunxin.kit.roomkit.impl.repository

import com.netease.yunxin.kit.roomkit.impl.model.NEResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AuthRepositoryImpl : AuthRepository {
    /**
     * Anonymous login sends only appKey, with no account or token.
     */
    override suspend fun anonymousLogin(): NEResult<AccountInfo> = withContext(Dispatchers.IO) {
        remote.anonymousLogin(appKey)
    }

    override suspend fun checkToken(
        account: String,
        token: String,
        authType: String
    ): NEResult<Unit> =
        withContext(Dispatchers.IO) {
            // The Unit payload means callers only learn whether the check succeeded.
            remote.checkToken(
                appKey,
                account,
                token,
                authType
            )
        }

    override suspend fun login(account: String, token: String): NEResult<AccountInfo> =
        withContext(Dispatchers.IO) {
            remote.login(appKey, account, token)
        }

    override suspend fun loginByDynamicToken(
        account: String,
        token: String,
        authType: String
    ): NEResult<AccountInfo> =
        withContext(Dispatchers.IO) {
            // Works like login but also passes authType.
            remote.loginByDynamicToken(appKey, account, token, authType)
        }
}
