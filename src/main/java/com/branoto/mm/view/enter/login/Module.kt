/*
 * Registers Koin definitions for login: a root-level factory builds a new agreement text on each
 * request, while LoginScope adds a longer text, a WeChat API object and its app id.
 */
package com.branoto.mm.view.enter.login

import com.jaychang.st.SimpleText
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

val loginModule = module {

    // The welcome screens (WelcomeActivity, WelcomeFragment) take theirs from the root scope.
    factory { SimpleText.from("我已经阅读并同意《用户协议》") }

    scope(StringQualifier("LoginScope")) {
        factory { SimpleText.from("我已经阅读并同意《用户协议》、《隐私政策》") }
        // Scoped, so each LoginScope instance builds one IWXAPI; true enables signature checking.
        scoped<IWXAPI> { WXAPIFactory.createWXAPI(androidContext(), get<String>(StringQualifier("weChatAppId")), true) }
        scoped(StringQualifier("weChatAppId")) { "YOUR_WECHAT_APP_ID" }
    }
}
