package kr.co.callalin.mdev.android.web

/**
 * Told when a page opens a URL of a scheme registered for it, with the action and its data.
 */
fun interface NXPWebSchemeActionListener {
    fun actionPerformed(actionName: String, param: String)
}
