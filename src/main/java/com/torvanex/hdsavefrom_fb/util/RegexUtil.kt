/*
 * Returns the text of the first match of regex in html, or an empty string when nothing matches.
 */
package com.torvanex.hdsavefrom_fb.util

import java.util.regex.Pattern

object RegexUtil {

    fun findMatch(html: String, regex: String): String {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(html)
        return if (matcher.find()) {
            matcher.group(0)
        } else {
            ""
        }
    }
}
