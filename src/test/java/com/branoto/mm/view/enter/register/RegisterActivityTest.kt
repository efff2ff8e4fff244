/*
 * Drives RegisterActivity through its fragments, tagged "welcome", "real_name", "complete_info"
 * and "report", for a phone that TestBackend has logged in. It checks toasts, started activities
 * and what the backend returns afterwards. The open helper builds the intent with an optional
 * "registerState" extra and passes it to Host.open. The shown helper finds a fragment by tag but
 * returns it only once it is added and has a view, so each step waits with Host.idleUntil until
 * the next fragment is up. Each test uses its own phone number, and tearDown calls Host.leave and
 * then stopKoin, so every test starts with Koin's global context stopped.
 */
package com.branoto.mm.view.enter.register

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branoto.mm.R
import com.branoto.mm.TestBackend
import com.branoto.mm.helper.network.NetManager
import com.branoto.mm.remote.HandlerWithToken
import com.branoto.mm.remote.api.MainService
import com.branoto.mm.view.enter.EnterTests
import com.branoto.mm.view.enter.register.complete_info.CompleteInfoFragment
import com.branoto.mm.view.enter.register.real_name.RealNameFragment
import com.branoto.mm.view.enter.register.report.ReportFragment
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.room.choose.RoomChooseActivity
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    /**
     * A null registerState leaves the extra out entirely instead of putting a null string, so the
     * activity sees no "registerState" key at all; the tests otherwise pass "1" or "2".
     */
    private fun open(registerState: String?): RegisterActivity {
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
        registerState?.let { intent.putExtra("registerState", it) }
        return Host.open(RegisterActivity::class.java, intent)
    }

    /**
     * Returns null for a fragment that is found by tag but is not yet added or has no view, so
     * `shown(tag) != null` inside idleUntil waits until its views can be searched.
     */
    private fun RegisterActivity.shown(tag: String): Fragment? =
        supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isAdded && it.view != null }

    /**
     * Defaults to R.id.recyclerView; the single-choice dialogs pass R.id.singleRecycler instead.
     * The `!!` throws if the fragment has no view yet.
     */
    private fun Fragment.list(id: Int = R.id.recyclerView) = view!!.findViewById<RecyclerView>(id)

    @Test
    fun aNewUserPicksAGameNamesThemselfCompletesTheirInfoAndGoesOnToChooseARoom() {
        val phone = "13900100020"
        val name = "新人0020"
        TestBackend.loggedIn(phone)
        val register = open(null)

        // welcome: the games to pick from
        val welcome = register.shown("welcome")!!
        // Waits for the welcome list to hold four games before clicking, since a click on row 0
        // needs that row to exist.
        assertTrue(Host.idleUntil { welcome.list().adapter!!.itemCount == 4 })
        EnterTests.clickRow(welcome.list(), 0)
        // Clicking a game before the agreement checkbox is ticked only shows the
        // unchecked-agreement toast; the same click after the checkbox moves on.
        assertEquals(register.getString(R.string.unchecked_user_deal), EnterTests.latestToast())
        welcome.view!!.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        EnterTests.clickRow(welcome.list(), 0)

        // real name for the picked game
        Host.idleUntil { register.shown("real_name") != null }
        val realName = register.shown("real_name") as RealNameFragment
        val nameEt = realName.view!!.findViewById<EditText>(R.id.nicknameEt)
        nameEt.setText("甲")
        realName.view!!.findViewById<TextView>(R.id.nextBtn).performClick()
        // "甲" is one character, below the 2 to 8 range the toast asks for, so next is refused
        // before anything is sent.
        assertEquals("请输入2~8个汉字字母的昵称", EnterTests.latestToast())
        nameEt.setText("江湖小虾")
        // Checking a nickname the backend already holds gives the "already taken" toast; the fresh
        // name is then checked again and must come back as available.
        realName.view!!.findViewById<TextView>(R.id.checkNameBtn).performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast().contains("已经被占用了") })
        nameEt.setText(name)
        realName.view!!.findViewById<TextView>(R.id.checkNameBtn).performClick()
        assertTrue(Host.idleUntil { EnterTests.latestToast() == "恭喜，昵称可用" })
        realName.view!!.findViewById<TextView>(R.id.nextBtn).performClick()

        // complete info: gender from its list
        assertTrue(Host.idleUntil { register.shown("complete_info") != null })
        // The submit-success toast is checked only after complete_info appears, which shows the
        // real-name step was accepted.
        assertEquals("提交成功", EnterTests.latestToast())
        val complete = register.shown("complete_info") as CompleteInfoFragment
        // Retries until reading mUserOptions stops throwing, meaning the options have been loaded,
        // before the gender row is clicked.
        assertTrue(Host.idleUntil { runCatching { complete.mUserOptions }.isSuccess })
        EnterTests.clickRow(complete.list(), complete.ITEM_GENDER)
        Host.idleUntil { complete.childFragmentManager.findFragmentByTag("single") != null }
        val genders = complete.childFragmentManager.findFragmentByTag("single")!!
        // Row 1 of the gender list shows on screen as "女" and is saved as gender 2, as the profile
        // check below asserts.
        EnterTests.clickRow(genders.list(R.id.singleRecycler), 1)
        assertTrue(Host.idleUntil { Host.visibleTexts(register).contains("女") })
        val next = complete.view!!.findViewById<TextView>(R.id.nextBtn)
        complete.view!!.findViewById<EditText>(R.id.nicknameEt).setText(name)
        assertTrue("a nickname enables the next step", next.isEnabled)
        next.performClick()

        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        assertTrue(Host.idleUntil { shadowOf(register).peekNextStartedActivity() != null })
        assertEquals(RoomChooseActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        // Reads the profile back from the backend with blockingFirst, so these asserts check what
        // was saved rather than what the screen shows. The single game "jx3" is the one picked at
        // row 0 of the welcome list.
        val profile = TestBackend.loginService().getUserProfile().blockingFirst().data!!
        assertEquals(name, profile.realName)
        assertEquals(2, profile.gender)
        assertEquals("jx3", profile.games!!.single().id)
    }

    @Test
    fun theWelcomeAgreementOpensThePageOfTheStoredAddress() {
        TestBackend.loggedIn("13900100023")
        val register = open(null)
        val deal = register.shown("welcome")!!.view!!.findViewById<TextView>(R.id.checkDealTv)
        val text = deal.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(deal)
        val web = shadowOf(register).nextStartedActivity
        // Expected address: the backend base URL with a trailing "api/" removed, plus
        // "pages/agreement". For example, a base ending in "/api/" gives one ending in
        // "/pages/agreement".
        assertEquals(Host.backend.baseUrl().removeSuffix("api/") + "pages/agreement", web.getStringExtra("url"))
    }

    @Test
    fun aPickedRoleShowsInItsRealNameRow() {
        TestBackend.loggedIn("13900100024")
        val register = open(null)
        val welcome = register.shown("welcome")!!
        assertTrue(Host.idleUntil { welcome.list().adapter!!.itemCount == 4 })
        welcome.view!!.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        EnterTests.clickRow(welcome.list(), 0)

        Host.idleUntil { register.shown("real_name") != null }
        val realName = register.shown("real_name") as RealNameFragment
        // For the picked game the real-name list has two rows. Row 1 opens a "single" choice
        // dialog, and its row 0 is then shown back as "输出".
        assertTrue(Host.idleUntil { realName.list().adapter!!.itemCount == 2 })
        EnterTests.clickRow(realName.list(), 1)
        Host.idleUntil { realName.childFragmentManager.findFragmentByTag("single") != null }
        EnterTests.clickRow(realName.childFragmentManager.findFragmentByTag("single")!!.list(R.id.singleRecycler), 0)
        assertTrue(Host.idleUntil { Host.visibleTexts(register).contains("输出") })
    }

    @Test
    fun theNicknameOfCompleteInfoIsSaved() {
        EnterTests.registered("13900100025")
        // State "1" shows complete_info at once, which is why the fragment is read here without
        // waiting.
        val register = open("1")
        val complete = register.shown("complete_info") as CompleteInfoFragment
        complete.view!!.findViewById<EditText>(R.id.nicknameEt).setText("新名0025")
        complete.view!!.findViewById<TextView>(R.id.nextBtn).performClick()

        assertTrue(Host.idleUntil { shadowOf(register).peekNextStartedActivity() != null })
        assertEquals("新名0025", TestBackend.loginService().getUserProfile().blockingFirst().data!!.realName)
    }

    @Test
    fun theRegisterStateChoosesWhereRegistrationResumes() {
        TestBackend.loggedIn("13900100021")
        // State "1" resumes at complete_info. State "2" starts RoomChooseActivity right away and
        // finishes the register screen.
        assertTrue(open("1").shown("complete_info") is CompleteInfoFragment)

        val toRooms = open("2")
        assertEquals(RoomChooseActivity::class.java.name, shadowOf(toRooms).nextStartedActivity.component!!.className)
        assertTrue(toRooms.isFinishing)
    }

    @Test
    fun theReportStepPostsAFirstSecretOrIsSkipped() {
        EnterTests.registered("13900100022")
        val register = open("1")
        // Called directly, since nothing earlier in this test leads to the report step.
        register.showReportFragment()
        assertTrue(Host.idleUntil { register.shown("report") != null })
        val report = register.shown("report") as ReportFragment
        val release = report.view!!.findViewById<TextView>(R.id.releaseIntoBtn)
        val skip = report.view!!.findViewById<TextView>(R.id.skipIntoTv)

        release.performClick()
        // Empty content is refused with a toast before anything is posted.
        assertEquals("帖子内容不能为空", EnterTests.latestToast())

        // skipping asks first; keeping the reward stays here
        skip.performClick()
        Host.idleUntil { report.childFragmentManager.findFragmentByTag("text_prompt")?.view != null }
        report.textPromptDialog.view!!.findViewById<TextView>(R.id.cancel).performClick()
        assertEquals("good idea", EnterTests.latestToast())
        // Cancelling the prompt starts no activity, so the user stays on the report page.
        assertNull(shadowOf(register).peekNextStartedActivity())

        report.view!!.findViewById<EditText>(R.id.contentEt).setText("大家好，我是新来的")
        // The post is 9 characters and the counter reads 91, so the limit is 100: 100 − 9 = 91.
        assertTrue(Host.visibleTexts(register).contains("还可以输入91个字"))
        release.performClick()
        assertTrue(Host.idleUntil { shadowOf(register).peekNextStartedActivity() != null })
        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
        assertTrue(register.isFinishing)
        // Builds a MainService on the backend address through NetManager with HandlerWithToken, so
        // the "mine" secrets are read as the logged-in user and must be exactly the one post.
        val mainService = NetManager.getRetrofit(Host.backend.baseUrl(), HandlerWithToken()).create(MainService::class.java)
        assertEquals(listOf("大家好，我是新来的"), mainService.getSecrets("mine").blockingFirst().data!!.map { it.content })

        // giving the reward up goes straight to the community
        skip.performClick()
        // The same report fragment is used again after the release; its skip prompt still appears,
        // and confirm starts MainActivity.
        Host.idleUntil { report.childFragmentManager.findFragmentByTag("text_prompt")?.view != null }
        report.textPromptDialog.view!!.findViewById<TextView>(R.id.confirm).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(register).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRegisterScreenOpenedAgainGoesOnToItsOwnNextStep() {
        TestBackend.loggedIn("13900100026")
        val first = open(null)
        assertTrue(Host.idleUntil { first.shown("welcome")!!.list().adapter!!.itemCount == 4 })
        // Host.leave runs between the two opens; the second register screen must still go from
        // welcome to real_name by itself.
        Host.leave()

        val again = open(null)
        val welcome = again.shown("welcome")!!
        assertTrue(Host.idleUntil { welcome.list().adapter!!.itemCount == 4 })
        welcome.view!!.findViewById<android.view.View>(R.id.checkBoxView).performClick()
        EnterTests.clickRow(welcome.list(), 0)
        assertTrue(Host.idleUntil { again.shown("real_name") != null })
    }
}
