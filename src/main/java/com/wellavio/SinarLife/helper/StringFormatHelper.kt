/*
 * Converts HTML to single-line plain text. It uses the fromHtml overload the running API level
 * supports, then strips newlines.
 */
package com.wellavio.SinarLife.helper

import android.os.Build
import android.text.Html

object StringFormatHelper {


    fun htmlToString(html: String): String {
        var stringResult = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N and above
            stringResult = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()

        } else {
            // versions before Android N
            @Suppress("DEPRECATION")
            stringResult = Html.fromHtml(html).toString()

        }

        if(stringResult.contains("\n")){
            // Newlines are removed with nothing in their place, so "a\nb" becomes "ab".
            stringResult = stringResult.replace("\n","")
        }
        return stringResult

    }

}
