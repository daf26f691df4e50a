/*
 * Detects whether Unity or Unreal engine classes are present by loading them by name without
 * initialization, and checks whether an Activity is a Unity one. The class lookups are lazy, but
 * isEngine is computed when the object initializes and so triggers them. Activities that do not
 * subclass Unity's activity are scanned up their superclass chain for a field of Unity's player
 * type, and the answer is cached by class name.
 */
package com.callalin.core_ktx.core.android

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory

object NXPEngine {
    private const val UNITY_MAIN_ACTIVITY_CLASS_NAME = "com.unity3d.player.UnityPlayerActivity"
    private const val UNITY_PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer"
    private const val UE4_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.ue4.GameActivity"
    private const val UE_GAME_ACTIVITY_CLASS_NAME = "com.epicgames.unreal.GameActivity"

    val unrealClass: Class<*>? by lazy {
        // The newer Unreal package is tried first, then the UE4 one.
        loadClassOrNull(UE_GAME_ACTIVITY_CLASS_NAME)
            ?: loadClassOrNull(UE4_GAME_ACTIVITY_CLASS_NAME)
    }

    val unityClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_MAIN_ACTIVITY_CLASS_NAME)
    }

    val unityPlayerClass: Class<*>? by lazy {
        loadClassOrNull(UNITY_PLAYER_CLASS_NAME)
    }

    /**
     * The or operator does not short-circuit, so the Unity lookup runs here even when an Unreal
     * class is found.
     */
    val isEngine: Boolean = (unrealClass != null) or (unityClass != null)

    fun loadClassOrNull(className: String): Class<*>? {
        return try {
            // Passing false skips static initializers; any Throwable, including linkage errors,
            // yields null.
            Class.forName(className, false, NXPEngine::class.java.classLoader)
        } catch (e: Throwable) {
            null
        }
    }

    private val unityActivityCheckedMap: MutableMap<String?, Boolean?> = LinkedHashMap()

    fun isUnityActivity(activity: Activity): Boolean {
        val unityClass = unityClass ?: return false
        if (unityClass.isAssignableFrom(activity.javaClass)) {
            return true
        }

        val activityClass = activity.javaClass
        // A class holding a UnityPlayer field is scanned once, then answered from the map.
        return unityActivityCheckedMap.getOrPut(activityClass.name) {
            this.hasMember(activityClass, UNITY_PLAYER_CLASS_NAME)
        } ?: false
    }

    @Suppress("unused")
    fun isUnrealActivity(activity: Activity): Boolean {
        val unrealClass = unrealClass ?: return false
        return unrealClass.isAssignableFrom(activity.javaClass)
    }

    private fun hasMember(cls: Class<*>?, memberTypeName: String): Boolean {
        if (cls == null) {
            return false
        }

        if (Activity::class.java.name == cls.name) {
            // super of Activity
            return false
        }

        return runCatching {
            for (field in cls.declaredFields) {
                if (memberTypeName == field.type.name) {
                    return@runCatching true
                }
            }
            return@runCatching hasMember(cls.superclass, memberTypeName)
        }.onFailure {
            ToyLog.e(DefaultCategory.COMMON, "isUnityClass exception: $it")
        }.getOrDefault(false)
    }
}
