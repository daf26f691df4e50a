/*
 * An EditText that drops its focus when the back key reaches it before the input method, then
 * leaves the usual back handling to the superclass.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MTKEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus()
            return super.onKeyPreIme(keyCode, event)
        } else return super.onKeyPreIme(keyCode, event)
    }
}
