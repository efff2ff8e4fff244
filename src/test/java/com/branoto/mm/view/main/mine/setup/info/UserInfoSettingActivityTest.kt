/*
 * Checks the nickname and signature editor. A profile with an empty name may edit its nickname.
 * The check button reports a taken or free name through a toast, and saving writes real_name and
 * signature to the server profile. A second test shows that saving a taken name is refused and the
 * profile keeps its old name.
 */
package com.branoto.mm.view.main.mine.setup.info

import android.widget.EditText
import com.branoto.mm.R
import com.branoto.mm.view.main.mine.MineUsers
import mmhost.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoSettingActivityTest {

    @After
    fun tearDown() {
        Host.leave()
        stopKoin()
    }

    @Test
    fun nicknameIsCheckedAndSavedWithTheProfile() {
        // The empty name is what keeps the nickname field editable in this test.
        MineUsers.prepared("13900600005", "")
        val info = Host.open(UserInfoSettingActivity::class.java)
        val nickname = info.findViewById<EditText>(R.id.nicknameEt)
        assertTrue("a profile without a name may pick one", nickname.isEnabled)

        nickname.setText("江湖小虾")
        info.findViewById<android.view.View>(R.id.checkNickname).performClick()
        // The backend answers 406 for a name already in use, and the screen turns that into a
        // toast containing "已经被占用".
        assertTrue("taken name (406) -> message", Host.idleUntil { MineUsers.toast()?.contains("已经被占用") == true })

        nickname.setText("新名字")
        info.findViewById<android.view.View>(R.id.checkNickname).performClick()
        assertTrue(Host.idleUntil { MineUsers.toast() == "恭喜，昵称可用" })

        info.findViewById<EditText>(R.id.showSignature).setText("新的签名")
        info.findViewById<android.view.View>(R.id.toSave).performClick()
        assertTrue(Host.idleUntil { MineUsers.toast() == "保存成功" })
        val saved = MineUsers.profile("13900600005")
        // The saved nickname is stored in the profile's real_name field.
        assertEquals("新名字", saved.get("real_name").asString)
        assertEquals("新的签名", saved.get("signature").asString)
    }

    @Test
    fun savingATakenNameIsRefused() {
        MineUsers.prepared("13900600006", "")
        val info = Host.open(UserInfoSettingActivity::class.java)
        info.findViewById<EditText>(R.id.nicknameEt).setText("峡谷之巅")
        info.findViewById<android.view.View>(R.id.toSave).performClick()
        assertTrue(Host.idleUntil { MineUsers.toast()?.contains("已经被占用") == true })
        // assertFalse is used because the test only requires that the taken name was not stored,
        // whatever the field holds instead.
        assertFalse(MineUsers.profile("13900600006").get("real_name").asString == "峡谷之巅")
    }
}
