/*
 * Scans post text for topics between # marks, @ mentions by numeric id or by name, music links
 * written as {~name|link~}, and short # emoji codes, returning matched substrings in order of
 * appearance. filterEmojiText also returns each code's start offset. deployEmoji uses those
 * offsets to lay image spans over the same text in a SimpleText. No state is kept between calls.
 */
package com.branoto.mm.helper.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.widget.TextView

import com.branoto.mm.helper.utils.SDFileHelper.Directory
import com.branoto.mm.helper.utils.span.MyImageSpan
import com.jaychang.st.SimpleText

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

object SecretContentFilter {

    fun filterTopic(content: String): ArrayList<String> {
        // Occurrences of ####, ### and ## are removed, in that order, before the single # marks
        // are paired up.
        val filterTopic = content.replace("####", "").replace("###", "").replace("##", "")
        val indexCollections = ArrayList<Int>()
        filterTopic.forEachIndexed { i, char ->
            if (char == '#')
                indexCollections.add(i)
        }
        if (indexCollections.size > 0) {
            if (indexCollections.size % 2 != 0) {//如果为单数 直接忽略最后一个
                indexCollections.remove(indexCollections[indexCollections.size - 1])
            }
            val returnArray = ArrayList<String>()
            // Marks pair as (0,1), (2,3) and so on. For "a #x# b #y#" only "#x#" is returned, with
            // both marks kept, because later topics are ignored once one is added.
            for (i in 0 until indexCollections.size step 2) {
                val hasNoTopic = (indexCollections[i] + 1) == indexCollections[i + 1]//表示没有内容的话题
                if (!hasNoTopic) {
                    val topic = filterTopic.substring(indexCollections[i], indexCollections[i + 1] + 1)
                    if (returnArray.size == 0)
                        returnArray.add(topic)//只取第一个话题
                }
            }
            return returnArray
        } else {
            return ArrayList()
        }
    }

    fun filterAtDigit(content: String): ArrayList<String> {
        // Every @ followed by digits is returned with its @, such as "@123", in order and with
        // duplicates kept.
        val matcherValue: Matcher = Pattern.compile("@[0-9]+").matcher(content)
        val atUid = ArrayList<String>()
        while (matcherValue.find()) {
            atUid.add(matcherValue.group())
        }
        return atUid
    }

    fun filterPlayMusic(content: String): ArrayList<String> {
        val matcherValue: Matcher = Pattern.compile("\\{~[0-9a-zA-Z_]+\\|https://\\S+?~}").matcher(content)
        val musicArray = ArrayList<String>()
        while (matcherValue.find()) {
            musicArray.add(matcherValue.group())
        }
        return musicArray
    }

    private fun filterOtherUserNameNotDigit(results: ArrayList<String>): ArrayList<String> {
        val afterFilter = ArrayList<String>()
        val filterAtDigit = ArrayList<String>()
        for (item in results) {
            val matcherValue: Matcher = Pattern.compile("@[0-9]+").matcher(item)
            // Drops names whose first character after @ is a digit, so "@12ab" is removed while
            // "@ab12" stays.
            if (!matcherValue.find()) {
                filterAtDigit.add(item)
            }
        }
        afterFilter.addAll(filterAtDigit)
        return afterFilter
    }

    fun filterOtherUsername(content: String): ArrayList<String> {
        val matcherValue: Matcher = Pattern.compile("@[\\u4e00-\\u9fa50-9a-zA-Z]+").matcher(content)
        val results = ArrayList<String>()
        while (matcherValue.find()) {
            results.add(matcherValue.group())
        }
        return filterOtherUserNameNotDigit(results)
    }

    fun filterEmojiText(content: String): LinkedHashMap<Int, String> {
        // Takes up to three characters after #, greedily, so "#哈哈哈哈" yields "#哈哈哈". Keys are start
        // offsets in content, unique and in order of appearance.
        val emojiRegularExpression: Matcher = Pattern.compile("#[\\u4e00-\\u9fa50-9a-zA-Z]{1,3}").matcher(content)
        val emojiMaps: LinkedHashMap<Int, String> = LinkedHashMap()
        while (emojiRegularExpression.find()) {
            val index = emojiRegularExpression.start()
            val emojiText = emojiRegularExpression.group()
            emojiMaps[index] = emojiText
        }
        return emojiMaps
    }

    fun deployEmoji(
        emojis: LinkedHashMap<Int, String>,
        simpleText: SimpleText,
        contentTv: TextView,
        emojiPreferences: SharedPreferences,
        context: Context
    ) {
        for (emojiIndex in emojis.entries) {
            // The preference key is the code without its #, and a missing or empty entry leaves
            // that code as plain text.
            val name = emojiPreferences.getString(emojiIndex.value.removePrefix("#"), "")
            if (name != null && name.isNotEmpty()) {
                val externalFile = context.getExternalFilesDir(null)
                // Reads from emotions under the app's external files, where SDFileHelper saves them.
                val bitmap = BitmapFactory.decodeFile(
                    externalFile
                        ?.path + File.separator + Directory.EMOTION.path + File.separator + name
                )
                val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                bitmapDrawable.setBounds(0, 0, contentTv.lineHeight, contentTv.lineHeight)//表情与文字的大小
                // The span covers the offsets found by filterEmojiText, so simpleText must hold
                // the same text that was scanned.
                simpleText.setSpan(
                    MyImageSpan(bitmapDrawable),
                    emojiIndex.key, emojiIndex.key + emojiIndex.value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * 过滤内容中 {~名称|http(s)://链接~} 格式的音乐链接
     * */
    fun filterQMKG(content: String): ArrayList<String> {
        // Unlike filterPlayMusic, the name may hold any characters and the link may use http or
        // https. Searching starts at the first {~, and input without one yields an empty list.
        val firstIndex = content.indexOf("{~")
        if (firstIndex != -1) {
            val startFilterString = content.substring(firstIndex);
            val matcherValue: Matcher = Pattern.compile("\\{~(.+?)\\|(https?://(?:.+?))~\\}").matcher(startFilterString)
            val musicArray = ArrayList<String>()
            while (matcherValue.find()) {
                musicArray.add(matcherValue.group())
            }
            return musicArray
        }
        else {
            return ArrayList<String>()
        }
    }

}
