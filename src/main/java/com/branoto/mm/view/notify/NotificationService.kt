/*
 * Builds and posts notifications for pushed messages, picking an activity to open on tap from a
 * template string and subType. showNotification asks deliverMsg for the target intent, and
 * deliverMsg uses toAnySecret for post-related templates. When no template matches,
 * showNotification falls back to MainActivity. pushNum and notifyId are per-instance counters that
 * every showNotification call advances, so each notification gets its own badge number, id and
 * PendingIntent request code.
 */
package com.branoto.mm.view.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.branoto.mm.R
import com.branoto.mm.view.main.MainActivity
import com.branoto.mm.view.main.message.chat_detail.CustomImTemplateData
import com.branoto.mm.view.main.mine.achieve.AchieveActivity
import com.branoto.mm.view.main.mine.vip.VipCentreActivity
import com.branoto.mm.view.secret.manager.ManagerActivity
import com.branoto.mm.view.secret.secretdetail.SecretDetailActivity

class NotificationService: Service() {
    /**
     * Counts notifications shown by this service instance and is fed to setNumber, so the first
     * notification shows 1.
     */
    var pushNum = 0
    val PRIMARY_CHANNEL = "1000"
    /**
     * Serves as both the notification id and the PendingIntent request code, for example 1000,
     * then 1001 after the first notification.
     */
    var notifyId = 1000

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            val contentStr = it.getStringExtra("contentStr")
            val customImData = it.getSerializableExtra("customImData") as CustomImTemplateData?
            val senderStr = it.getStringExtra("senderStr")
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Splits subType on "?": the first part becomes the "id" extra, and a second part with "last="
     * stripped becomes "commentId". For example, "42?last=7" gives id "42" and commentId "7",
     * while "42" gives only id.
     */
    private fun toAnySecret(subType: String): Intent {
        val idAndCommentId = subType.split("?")
        val id = idAndCommentId[0]

        val intent = Intent(this, SecretDetailActivity::class.java)
        if (idAndCommentId.size > 1) {
            val commentId = idAndCommentId[1].removePrefix("last=")
            intent.putExtra("commentId", commentId)
        }

        intent.putExtra("id", id)

        return intent
    }

    /**
     * Returns null for any template not listed, which makes showNotification fall back to
     * MainActivity.
     */
    fun deliverMsg(template: String, subType: String): Intent? {
        return when (template) {
            "approve" -> {
                Intent(this, ManagerActivity::class.java).also { it.putExtra("to", "toLicence") }
            }

            "reply" -> {
                //帖子id和commentId
                toAnySecret(subType)
            }

            "order" -> {
                Intent(this, AchieveActivity::class.java)
            }

            "report" -> {
                toAnySecret(subType)
            }

            "reported" -> {
                Intent(this, ManagerActivity::class.java).also { it.putExtra("to", "toReported") }
            }

            "lottery" -> {
                toAnySecret(subType)
            }

            "approve2" -> {
                Intent(this, ManagerActivity::class.java).also { it.putExtra("to", "toVerify") }
            }

            "expire" -> {
                Intent(this, VipCentreActivity::class.java)
            }

            else -> null
        }
    }

    fun showNotification(contentStr: String, senderStr: String, template: String, subType: String){
        Log.e("测试：", "要展示notification")
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // From Android O a channel must exist before posting, so the channel is created on every
        // call under the same id.
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(PRIMARY_CHANNEL, "海鳗", NotificationManager.IMPORTANCE_HIGH)
            channel.setLightColor(Color.GREEN)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            manager.createNotificationChannel(channel)
            NotificationCompat.Builder(application, PRIMARY_CHANNEL)
        } else {
            NotificationCompat.Builder(application)
        }
        // The fallback uses CLEAR_TOP and SINGLE_TOP so that an existing MainActivity is brought
        // forward rather than stacked again.
        val intent = deliverMsg(template, subType)?:Intent(application, MainActivity::class.java).also {
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Using notifyId as the request code keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
        val pi = PendingIntent.getActivity(application,notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        builder.setContentTitle("海鳗")
            .setContentText(contentStr)
            .setContentIntent(pi)
            .apply {
                pushNum++
                setNumber(pushNum)
                setWhen(System.currentTimeMillis())
                setSmallIcon(R.mipmap.app_icon)
            }

        val notification = builder.build()
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // On O and above the notification is posted through startForeground, which also puts this
        // service in the foreground; older versions post it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(notifyId,notification)
        } else {
            manager.notify(notifyId,notification)
        }
        // Advanced only after posting, so the next call uses a new id.
        notifyId++
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
