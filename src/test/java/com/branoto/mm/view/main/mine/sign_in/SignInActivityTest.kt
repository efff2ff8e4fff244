/*
 * Checks the weekly sign-in screen. Opening it signs today once and adds 10 points, and a second
 * opening adds nothing. Tapping an earlier day and confirming makes that day up, which the server
 * records under week key "1" with a monPatch count. Under a locale whose week starts on Monday,
 * the rows read Monday to Sunday and the first row shows this week's Monday date.
 */
package com.branoto.mm.view.main.mine.sign_in

import android.widget.TextView
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun openingTheScreenSignsTodayOnce() {
        MineUsers.prepared("13900600040", "签到人")
        val before = MineUsers.profile("13900600040")
        // Precondition: the fresh user has not signed today.
        assertTrue(!before.get("isTodaySigned").asBoolean)

        val sign = Host.open(SignInActivity::class.java)
        // The summary text appears once the screen has loaded its sign data.
        assertTrue(Host.idleUntil { sign.findViewById<TextView>(R.id.hasSigned).text.startsWith("本周已累计签到") })
        val after = MineUsers.profile("13900600040")
        assertTrue(after.get("isTodaySigned").asBoolean)
        // Signing adds exactly 10 points; a balance of 30 becomes 40.
        assertEquals(before.get("point").asInt + 10, after.get("point").asInt)

        Host.open(SignInActivity::class.java)
        // Nothing is awaited here; the test just idles 2000 so a second sign-in, if one were made,
        // would have time to reach the server.
        Host.idleUntil(2000) { false }
        assertEquals("signed once a day", after.get("point").asInt, MineUsers.profile("13900600040").get("point").asInt)
    }

    @Test
    fun tappingAMissedDayMakesUpThatDay() {
        // dayOfWeek.value is 1 for Monday to 7 for Sunday. assumeTrue skips the test on Monday
        // rather than failing, because there is no earlier day this week to make up.
        assumeTrue("a day before today this week", java.time.LocalDate.now().dayOfWeek.value > 1)
        MineUsers.prepared("13900600041", "补签人")
        val sign = Host.open(SignInActivity::class.java)
        assertTrue(Host.idleUntil { sign.findViewById<TextView>(R.id.hasSigned).text.startsWith("本周已累计签到") })

        // Taps the first day row. The checks below expect week key "1" to become signed and
        // monPatch to be 1.
        MineUsers.rows(sign.findViewById(R.id.recyclerView))[0].performClick()
        assertTrue(Host.idleUntil { MineUsers.shownDialog(sign) != null })
        MineUsers.shownDialog(sign)!!.requireView().findViewById<TextView>(R.id.confirm).performClick()

        // Fetches user/access again on every call, so the polling sees the server's latest week.
        fun week() = MineUsers.data("13900600041", "user/access").asJsonObject.getAsJsonObject("sign").getAsJsonObject("week")
        assertTrue("周一 is signed", Host.idleUntil { week().get("1").asBoolean })
        assertEquals(1, MineUsers.data("13900600041", "user/access").asJsonObject.get("monPatch").asInt)
    }

    @Test
    fun theWeekRunsFromMondayWhenTheLocaleStartsItOnMonday() {
        val before = Locale.getDefault()
        // Changes the JVM default locale, which every later test would see; the finally block puts
        // the old one back even when an assertion fails.
        Locale.setDefault(Locale.GERMANY)
        try {
            MineUsers.prepared("13900600042", "周一人")
            val sign = Host.open(SignInActivity::class.java)
            assertTrue(Host.idleUntil { sign.findViewById<TextView>(R.id.hasSigned).text.startsWith("本周已累计签到") })
            val days = MineUsers.rows(sign.findViewById(R.id.recyclerView))
            fun text(row: Int, id: Int) = days[row].findViewById<TextView>(id).text.toString()
            assertEquals(listOf("周一", "周二", "周三", "周四", "周五", "周六", "周日"), days.indices.map { text(it, R.id.weekDay) })
            // with(DayOfWeek.MONDAY) moves to the Monday of the current Monday-to-Sunday week; a
            // Sunday the 14th gives Monday the 8th.
            val monday = LocalDate.now().with(DayOfWeek.MONDAY)
            // "%02d" pads to two digits, so the 5th is shown as "05".
            assertEquals("%02d".format(monday.dayOfMonth), text(0, R.id.numberDay))
        } finally {
            Locale.setDefault(before)
        }
    }
}
