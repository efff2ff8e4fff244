/*
 * Checks that tapping a group header in the selection list does not pick anything, so the activity
 * stays open.
 */
package com.branoto.mm.view.main.select

import mmhost.Host
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.branoto.mm.R
import com.branoto.mm.view.main.HomeUsers

@RunWith(RobolectricTestRunner::class)
class SelectListActivityTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aGroupHeaderIsNoChoice() {
        val select = Robolectric.buildActivity(SelectListActivity::class.java).setup().get()
        assertTrue(Host.idleUntil { select.mSelectAdapter.itemCount > 0 })
        // Takes the header text of the first header entry, which is used below to find that row.
        val header = select.mSelectData.first { it.isHeader }.header

        assertTrue(HomeUsers.clickRow(select.findViewById(R.id.selectRecycler), header))

        // A real choice would finish the screen, so a header tap must leave it open.
        assertFalse(select.isFinishing)
    }
}
