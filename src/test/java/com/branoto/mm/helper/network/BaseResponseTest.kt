/*
 * Checks that isSuccess and isError depend on errcode alone: 0 succeeds, and 406 fails even though
 * data is set.
 */
package com.branoto.mm.helper.network

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseResponseTest {

    @Test
    fun onlyErrcodeZeroIsASuccess() {
        val ok = BaseResponse<String>().apply { errcode = 0 }
        val failed = BaseResponse<String>().apply { errcode = 406; data = "taken" }

        assertTrue(ok.isSuccess)
        assertFalse(ok.isError)
        assertFalse(failed.isSuccess)
        assertTrue(failed.isError)
    }
}
