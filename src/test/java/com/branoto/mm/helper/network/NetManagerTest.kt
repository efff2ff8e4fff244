/*
 * Calls the profile endpoint through the app's Retrofit setup. It checks that a stored token is
 * sent and the response envelope is parsed, and that without a token the 401 comes back as an
 * HttpException whose body parses into ErrorResponse.
 */
package com.branoto.mm.helper.network

import com.branoto.mm.TestBackend
import com.branoto.mm.local.SPKEY_TOKEN
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class NetManagerTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun storedTokenIsSentAsBearerAndTheEnvelopeIsParsed() {
        TestBackend.appSp().edit().putString(SPKEY_TOKEN, TestBackend.tokenFor("13800000001")).commit()

        val profile = TestBackend.loginService().getUserProfile().blockingFirst()

        assertTrue(profile.isSuccess)
        assertEquals(0, profile.errcode)
        // The backend masks the phone: 13800000001 comes back as 1380xxxxxx1.
        assertEquals("1380xxxxxx1", profile.data!!.phone)
    }

    @Test
    fun withoutATokenTheErrorBodyCarriesTheStatus() {
        try {
            // This test's fresh preferences hold no token, so the request goes out without one.
            TestBackend.loginService().getUserProfile().blockingFirst()
            fail("no token must not be answered")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
            val error = com.branoto.mm.helper.utils.GsonUtil.fromJson(e.response()!!.errorBody()!!.string(), ErrorResponse::class.java)
            assertEquals(401, error.errcode)
        }
    }
}
