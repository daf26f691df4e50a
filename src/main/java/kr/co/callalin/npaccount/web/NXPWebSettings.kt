package kr.co.callalin.npaccount.web

import android.graphics.Rect

/**
 * An in-app web's settings as the game hands them in (JSON from an engine): its margins and tag.
 */
class NXPWebSettings(var margins: Rect = Rect(), var tag: String = "DefaultWeb")
