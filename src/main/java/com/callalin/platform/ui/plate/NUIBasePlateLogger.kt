/*
 * Builds JSON event logs for one plate screen and hands them to the subclass's send. init captures
 * a base map of session id, group and plate title. Each event copies that map, adds an action and,
 * for clicks, the recipe fields, then serializes it. If serialization gives null, nothing is sent.
 */
package com.callalin.platform.ui.plate

import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe

abstract class NUIBasePlateLogger {
    /**
     * Set only by init. Calling any event method before init makes the lateinit access throw.
     */
    private lateinit var baseMap: Map<String, String>
    /**
     * Calling init again replaces the whole base map, including a new session id hashed from the
     * current time.
     */
    internal fun init(group: Int, plate: NUIPlate) {
        baseMap = mutableMapOf<String, String>().apply {
            // Content session id: SHA-512 of the user id followed by the current time
            val rawSessionId = (NXToySessionManager.getInstance().getSession()?.userId?.toString() ?: "") + System.currentTimeMillis()
            this[KEY_SESSION_ID] = NXCrypto.sha512(rawSessionId.toByteArray())
            this[KEY_PLATE_GROUP] = group.toString()
            this[KEY_PLATE_TITLE] = plate.title
        }
    }

    internal fun onDismiss() {
        // Copying keeps per-event keys out of baseMap. A null JSON result returns early without
        // calling send.
        send(NXPJsonUtil.toJsonString(
            baseMap.toMutableMap().apply {
                this[KEY_PLATE_ACTION] = VALUE_ACTION_DISMISS
            }) ?: return
        )
    }

    internal fun onDisplay() {
        send(NXPJsonUtil.toJsonString(
            baseMap.toMutableMap().apply {
                this[KEY_PLATE_ACTION] = VALUE_ACTION_DISPLAY
            }) ?: return
        )
    }

    /**
     * Public, unlike the open and close events. It adds the recipe code and title to the base
     * fields.
     */
    fun onRecipeClick(recipe: NUIRecipe) {
        send(NXPJsonUtil.toJsonString(
            baseMap.toMutableMap().apply {
                this[KEY_RECIPE_CODE] = recipe.code
                this[KEY_RECIPE_TITLE] = recipe.title
                this[KEY_PLATE_ACTION] = VALUE_ACTION_CLICK
            }) ?: return
        )
    }

    /**
     * Receives the finished JSON string. Where it goes is decided by the subclass.
     */
    protected abstract fun send(log: String)

    companion object {
        private const val KEY_PLATE_GROUP = "group"
        private const val KEY_PLATE_TITLE = "title"
        private const val KEY_PLATE_ACTION = "action"
        private const val KEY_RECIPE_CODE = "recipe"
        private const val KEY_RECIPE_TITLE = "recipename"
        private const val KEY_SESSION_ID = "contentsessionid"
        private const val VALUE_ACTION_DISMISS = "baseplateclosed"
        private const val VALUE_ACTION_DISPLAY = "baseplateopened"
        private const val VALUE_ACTION_CLICK = "recipe"
    }
}
