package kr.co.callalin.npaccount.sns

/**
 * The game's options of the messenger features (NXPKakaoSocialManager.setOptions, kept as JSON):
 * whether the connect and disconnect popups show, and their own title and message (blank: the
 * SDK's text).
 */
class NXPKakaoOptions {
    var connectPopupOptions = PopupOptions()
    var disconnectPopupOptions = PopupOptions()

    class PopupOptions {
        var isEnabled = true
        var title: String? = null
        var message: String? = null
    }
}
