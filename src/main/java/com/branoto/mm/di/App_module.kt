/*
 * Wires the app's dependencies for Koin by joining view-model modules, network singletons and
 * shared preferences into one appModule list. Each Retrofit service is built lazily on first
 * request. CoreService uses the base URL from BuildConfig, while the other services use an address
 * stored in preferences.
 */
package com.branoto.mm.di

import android.content.Context
import android.content.SharedPreferences
import com.branoto.mm.BuildConfig
import com.branoto.mm.helper.network.CoreService
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.helper.network.NetProvider
import com.branoto.mm.remote.HandlerNotLog
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.DownOrUploadService
import com.branoto.mm.remote.api.FindService
import com.branoto.mm.remote.api.LoginService
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.remote.api.OperateSecretService
import com.branoto.mm.remote.api.RegisterService
import com.branoto.mm.remote.api.RoomService
import com.branoto.mm.view.enter.login.loginModule
import com.branoto.mm.view.enter.register.registerModule
import com.branoto.mm.view.main.mainModule
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * plus appends the modules in order, giving one flat List<Module>.
 */
val viewModelModule = listOf(
    loginModule
).plus(registerModule).plus(mainModule)

val remoteModule = module {

    //net-provider
    single<NetProvider> { HandlerWithToken() }
    // Because it is registered under a name, only lookups with named("noLog") resolve it;
    // unqualified get() calls never return this instance.
    single(named("noLog")) { HandlerNotLog() }

    //sp
    single<SharedPreferences>(named("appSp")) { androidApplication().getSharedPreferences("app", Context.MODE_PRIVATE) }
    // Both preference files are private to the app, and the name qualifier keeps the two
    // SharedPreferences bindings apart.
    single<SharedPreferences>(named("jx3Emoji")) { androidApplication().getSharedPreferences("jx3Emoji", Context.MODE_PRIVATE) }

    //core
    single { NetManager.getRetrofit(BuildConfig.GATEWAY_URL, get()).create(CoreService::class.java) }

    //自定义
    single(named("apiUrl")) { get<SharedPreferences>(named("appSp")).getString("apiUrl", "") ?: "" }
    // The apiUrl string is a singleton read once on first resolution, so every service below
    // shares the address stored at that moment, and later edits to the preference do not reach
    // services already created.
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(DownOrUploadService::class.java) }
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(RegisterService::class.java) }
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(LoginService::class.java) }
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(MainService::class.java) }
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(RoomService::class.java) }
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(OperateSecretService::class.java) }
    // Each service builds its own Retrofit instance from the same URL and provider.
    single { NetManager.getRetrofit(get(named("apiUrl")), get()).create(FindService::class.java) }
}

val localModule = listOf<Module>(

)

val repoModule = listOf<Module>(

)

/**
 * The order of concatenation is the order in which Koin receives the modules.
 */
val appModule = viewModelModule
    .plus(remoteModule)
    .plus(localModule)
    .plus(repoModule)
