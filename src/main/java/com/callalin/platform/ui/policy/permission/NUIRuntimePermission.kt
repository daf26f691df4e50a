/*
 * Runs Android runtime permission requests from one shared object. Each entry point refreshes
 * every permission's grant state, group name and description, and answers at once when all are
 * already granted. Otherwise it stores the request code, callback and permission info, and logs a
 * request event. It then either asks the system directly on the platform reported by
 * NXPGooglePlayGamesUtil.isHpePlatform, or runs the entry point's own step, which may first show a
 * confirmation dialog on the main thread. The host activity must forward
 * onRequestPermissionsResult and onActivityResult here. Only the most recently stored request code
 * is answered, and its callback gets the full stored permission list with updated results.
 */
package com.callalin.platform.ui.policy.permission

import android.Manifest
import android.Manifest.permission.*
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Typeface
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.NXPDateUtil as NXDateUtil
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NUIRuntimePermission {

    /**
     * Group codes serve only as keys for the localized group name and description lookups below. A
     * permission outside every group maps to -1, which yields empty strings.
     */
    private const val GROUP_CALENDAR = 0
    private const val GROUP_CAMERA = 1
    private const val GROUP_CONTACTS = 2
    private const val GROUP_LOCATION = 3
    private const val GROUP_MICROPHONE = 4
    private const val GROUP_PHONE = 5
    private const val GROUP_SENSORS = 6
    private const val GROUP_SMS = 7
    private const val GROUP_STORAGE = 8
    private const val GROUP_NOTIFICATIONS = 9
    private const val GROUP_ACTIVITY_RECOGNITION = 10

    /**
     * Request code of the latest request that was not already fully granted. Both result handlers
     * drop any other code, so a result for an earlier code arriving after a newer request is
     * ignored. Before any request it is 0, so a result with code 0 passes the check but finds no
     * stored info.
     */
    private var permissionRequestCode = 0

    // requestCode 별로 Callback 과 요청 정보를 관리한다.
    private val permissionResultCallbackArray = SparseArray<(Int, Array<out String>, IntArray) -> Unit>()
    /**
     * Holds the info object per request code. The result handlers mutate its NUIPermission entries
     * in place, and callback arrays are rebuilt from it. Reusing a code overwrites the entry, and
     * nothing in this object removes entries.
     */
    private val permissionsData = HashMap<Int, NUIRequestPermissionInfo>()
    /**
     * Only appended to, after the user agrees in the dialog of requestPermissionsInternal. It is
     * never read or cleared in this object, and reusing a code adds a duplicate entry.
     */
    internal val internalRequestCodes = ArrayList<Int>()

    // Google Play Games 플랫폼에서 요청하지 않는 권한 목록
    private val NOT_SUPPORTED_GPG_PERMISSION_LIST = arrayOf(
        Manifest.permission.FOREGROUND_SERVICE,
        Manifest.permission.INSTALL_PACKAGES,
        Manifest.permission.READ_PHONE_STATE,
        "android.permission.USE_CREDENTIALS",
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_SETTINGS,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.READ_CONTACTS,
        "com.google.android.gms.permission.ACTIVITY_RECOGNITION",
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.GET_ACCOUNTS,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.CALL_PRIVILEGED,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.WRITE_CALL_LOG,
        Manifest.permission.MODIFY_PHONE_STATE,
        Manifest.permission.PROCESS_OUTGOING_CALLS,
        Manifest.permission.READ_SMS,
        Manifest.permission.RECEIVE_SMS,
        Manifest.permission.RECEIVE_MMS,
        Manifest.permission.RECEIVE_WAP_PUSH,
        Manifest.permission.SEND_SMS,
        Manifest.permission.WRITE_APN_SETTINGS
    )

    /**
     * Touches no stored request state and is true only for PERMISSION_GRANTED.
     */
    fun checkGrantedPermission(applicationContext: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 권한 확인 창을 거쳐 권한을 요청함.
     */
    fun requestPermissionsInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<out String>, IntArray) -> Unit)?
    ) {
        // The lambda runs only when some permission is still missing and the platform check in
        // preparePermissionsDataAndRequest is false. By then the callback and info are already
        // stored under requestCode.
        prepareAndRequest@ preparePermissionsDataAndRequest(
            activity,
            permissionInfo,
            requestCode,
            permissionResultCallback
        ) {
            // If no missing permission is new or needs a rationale, no dialog or prompt is shown
            // and the callback gets the current, partly denied results. return@ ends only this
            // lambda.
            val requestPermissions = permissionInfo.toArrayRequestPermissions()
            if (!shouldShowRequestPermissionRationale(activity, requestPermissions)) {
                permissionResultCallback?.invoke(
                    requestCode,
                    requestPermissions,
                    permissionInfo.toArrayRequestPermissionResults()
                )
                return@preparePermissionsDataAndRequest
            }

            // Any result whose errorCode differs from SUCCESS.value counts as refusal, including
            // cancel by the back key. The callback then gets current results and the system is
            // never asked.
            showPermissionConfirmDialogInternal(activity, permissionInfo) { permissionResult: NXToyResult ->
                if (permissionResult.errorCode != NXToyErrorCode.SUCCESS.value) {
                    // 권한 부여 거부로 판단
                    permissionResultCallback?.invoke(
                        requestCode,
                        requestPermissions,
                        permissionInfo.toArrayRequestPermissionResults()
                    )
                } else {
                    // 내부에서 요청한 requestCode 를 저장한다.
                    internalRequestCodes.add(requestCode)
                    // Resolves to the private Array<String> overload, not the public one taking
                    // NUIRequestPermissionInfo, so preparation is not repeated.
                    requestPermissions(activity, requestPermissions, requestCode)
                }
            }
        }
    }

    /**
     * Filters the list first. When nothing survives, the system is not asked and the stored
     * callback for requestCode gets the stored info's arrays, or empty arrays if no info is
     * stored. Example: on API 33 or higher, a request for only READ_EXTERNAL_STORAGE becomes empty
     * and is answered at once.
     */
    private fun requestPermissions(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int
    ) {
        val requestPermissions: Array<String> =
            excludeUnsupportedPermission(
                activity,
                permissions
            )

        if (requestPermissions.isNotEmpty()) {
            // Only the filtered list reaches the system, so the arrays later passed to
            // onRequestPermissionsResult can be shorter than the stored info. The preference call
            // below records the unfiltered list, dropped entries included.
            ActivityCompat.requestPermissions(activity, requestPermissions, requestCode)

            // Request permission만 하고 응답은 오지 않았지만 요청 동작이 실행된 것으로 간주
            NXToyCommonPreferenceController.getInstance().saveRequestedPermissions(permissions)
        } else {
            // 요청할 권한이 없으면 바로 callback
            val permissionResultCallback = permissionResultCallbackArray[requestCode]
            // Uses the stored info's arrays, not the filtered list.
            val permissionInfo = permissionsData[requestCode]

            permissionResultCallback
                ?.invoke(
                    requestCode,
                    permissionInfo?.toArrayRequestPermissions() ?: arrayOf(),
                    permissionInfo?.toArrayRequestPermissionResults() ?: intArrayOf()
                )
        }
    }

    /**
     * OS 버전과 Google Play Games 플랫폼에 따라 요청하지 않는 권한을 제외함.
     */
    private fun excludeUnsupportedPermission(
        activity: Activity,
        permissions: Array<String>
    ): Array<String> {
        // MutableList.remove drops only the first match, so a permission listed twice keeps its
        // second copy.
        val array = permissions.toMutableList()
        // On API 33 (TIRAMISU) and above, these four are dropped on every platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            array.remove("android.permission.GET_TASKS")
            array.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            array.remove(Manifest.permission.READ_EXTERNAL_STORAGE)
            array.remove(Manifest.permission.PROCESS_OUTGOING_CALLS)
        }

        // On that platform every entry of NOT_SUPPORTED_GPG_PERMISSION_LIST is removed as well.
        // Example: [CAMERA, POST_NOTIFICATIONS] becomes [POST_NOTIFICATIONS].
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            for (permission in NOT_SUPPORTED_GPG_PERMISSION_LIST) {
                array.remove(permission)
            }
        }

        // Survivors keep their input order.
        return array.toTypedArray()
    }

    /**
     * 단말상 Permission 이 매니패스트에 등록되어있는지 확인함.
     */
    fun isPermissionFromManifest(activity: Activity, permission: String): Boolean {
        // Package info is read again on each call. When the lookup fails the list is empty, so the
        // answer is false.
        val permissionList: ArrayList<String> =
            getPermissionListFromManifest(activity)
        return permissionList.contains(permission)
    }

    /**
     * 매니패스트 등록 여부로 권한 결과 배열을 만듦.
     */
    private fun getGrantResultsFromManifest(
        activity: Activity,
        permissions: Array<String>
    ): IntArray {
        val grantResults = IntArray(permissions.size)
        for (i in permissions.indices) {
            grantResults[i] = if (isPermissionFromManifest(activity, permissions[i])) {
                PackageManager.PERMISSION_GRANTED
            } else {
                PackageManager.PERMISSION_DENIED
            }
        }
        return grantResults
    }

    /**
     * 매니패스트에 등록된 Permission 목록을 가져옴.
     *
     */
    private fun getPermissionListFromManifest(activity: Activity): ArrayList<String> {
        val permissionList = ArrayList<String>()
        var packageInfo: PackageInfo?
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permission names the app
            // declares.
            packageInfo = activity.packageManager
                .getPackageInfo(
                    activity.packageName,
                    PackageManager.GET_PERMISSIONS or PackageManager.GET_PROVIDERS
                )
            val permissions = packageInfo.requestedPermissions
            // requestedPermissions is null when the app declares none, which leaves the list
            // empty.
            if (permissions != null) {
                for (permission in permissions) {
                    ToyLog.d(Policy.REQUEST_PERMISSION, "PERM : $permission")
                    permissionList.add(permission)
                }
            }
        } catch (e: NameNotFoundException) {
            // A failed lookup is only logged; callers get an empty list, not an exception.
            ToyLog.d(
                Policy.REQUEST_PERMISSION,
                "failed getPermissionListFromManifest. exception:" + e.message
            )
            e.printStackTrace()
        }
        return permissionList
    }

    /**
     * 권한 확인 창 없이 권한을 요청함.
     */
    fun requestPermissionsWithoutExplanation(
        activity: Activity,
        permissions: Array<String>,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<out String>, IntArray) -> Unit)?
    ) {
        // Wraps the plain array in an info object so the shared preparation and stored-info path
        // apply as for the other entry points.
        val info = NUIRequestPermissionInfo()
        for (permission in permissions) {
            info.addPermission(permission)
        }

        prepareAndRequest@ preparePermissionsDataAndRequest(
            activity,
            info,
            requestCode,
            permissionResultCallback
        ) {
            // Uses the same rationale gate as requestPermissionsInternal but shows no dialog. If
            // nothing missing is new or needs a rationale, the callback gets current results;
            // otherwise the system is asked directly.
            val requestPermissions = info.toArrayRequestPermissions()
            if (requestPermissions.isNotEmpty()) {
                if (!shouldShowRequestPermissionRationale(activity, requestPermissions)) {
                    permissionResultCallback?.invoke(
                        requestCode,
                        requestPermissions,
                        info.toArrayRequestPermissionResults()
                    )
                    return@preparePermissionsDataAndRequest
                }

                requestPermissions(activity, requestPermissions, requestCode)
            } else {
                // Reports empty arrays here, unlike the all-granted case, which reports the info's
                // own arrays.
                permissionResultCallback?.invoke(requestCode, arrayOf(), intArrayOf())
            }
        }
    }

    /**
     * 아직 부여되지 않은 권한 중 처음 요청하는 권한이나
     * 설명이 필요한 권한이 있는지 확인하는 함수.
     */
    fun shouldShowRequestPermissionRationale(
        activity: Activity,
        permissions: Array<String>
    ): Boolean {
        // Granted permissions are skipped. The first missing one that the preference marks as
        // first-time, or for which the OS asks for a rationale, returns true. Example: CAMERA
        // granted and RECORD_AUDIO asked before with no rationale gives false, so callers report
        // the denial without prompting. An empty array gives false.
        val preferenceController = NXToyCommonPreferenceController.getInstance()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    activity.applicationContext,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // The preference covers a permission never asked before, for which the OS method
                // returns false.
                if (preferenceController.isFirstTimeAskingPermission(permission)
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 권한 부여 확인 창을 표시하는 함수.
     */
    fun showPermissionConfirmDialog(
        activity: Activity,
        permissions: Array<String>,
        listener: (NXToyResult) -> Unit
    ) {
        // Builds an info object that is not stored under any request code, so the answer goes only
        // to listener and never through the result handlers.
        val permissionInfo = NUIRequestPermissionInfo()
        for (permission in permissions) {
            permissionInfo.addPermission(permission)
        }

        // The dialog lines are built from the groupName and description filled in here.
        settingPermissionsData(activity, permissionInfo.requestPermissionsHashMap.values)

        showPermissionConfirmDialogInternal(
            activity = activity,
            permissionInfo = permissionInfo,
            listener = listener
        )
    }

    /**
     * 권한 부여 확인 창을 메인 스레드에서 표시하는 함수.
     */
    internal fun showPermissionConfirmDialogInternal(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        listener: (NXToyResult) -> Unit
    ) {
        // Launches a new scope on Dispatchers.Main on each call, so callers may be on any thread
        // and the dialog appears after this method returns.
        CoroutineScope(Dispatchers.Main).launch {
            val dialogView =
                activity.layoutInflater.inflate(R.layout.nui_alert_dialog_permission_confirm, null)

            val agreeBtn =
                dialogView.findViewById<Button>(R.id.permissionAgreeButton)
            val disagreeBtn =
                dialogView.findViewById<Button>(R.id.permissionDisagreeButton)

            val messageTitleTextView =
                dialogView.findViewById<TextView>(R.id.permissionConfirmMessageTop)
            val messageSubTitleTextView =
                dialogView.findViewById<TextView>(R.id.permissionConfirmMessage)
            val messageFooterTextView =
                dialogView.findViewById<TextView>(R.id.permissionConfirmMessageBottom)

            // A null or empty title falls back to the localized default.
            val title = permissionInfo.title
            messageTitleTextView.text = if (title.isNullOrEmpty()) {
                NUILocaleManager.getString(
                    activity.applicationContext,
                    R.string.npres_runtime_permission_title
                )
            } else {
                title
            }

            // 요청한 permission 목록으로 메시지를 동적으로 구성
            val permissions = permissionInfo.requestPermissionsHashMap.values
            // The builder starts with the bracketed optional label, so it is never empty and every
            // permission line gets a leading newline. The result is the label, then one line per
            // permission as group name, ": ", description. Permissions in the same group each get
            // their own line, and unknown ones show an empty group name.
            val messageBuilder = StringBuilder()
            messageBuilder.append(
                "[" + NUILocaleManager.getString(
                    activity.applicationContext,
                    R.string.npres_runtime_permission_optional
                ) + "]"
            )
            for (permission in permissions) {
                if (messageBuilder.isNotEmpty()) {
                    messageBuilder.append("\n")
                }
                // 그룹이름: 설명 형태로 노출
                messageBuilder.append(permission.groupName + ": " + permission.description)
            }

            messageSubTitleTextView.text = messageBuilder.toString()
            messageSubTitleTextView.setTypeface(
                messageSubTitleTextView.typeface,
                Typeface.BOLD
            )

            messageFooterTextView.text = NUILocaleManager.getString(
                activity.applicationContext,
                R.string.npres_permission_confirm_optional_permission_footer
            )

            agreeBtn.text = NUILocaleManager.getString(
                activity.applicationContext,
                R.string.npterms_agree_btn
            )
            disagreeBtn.text = NUILocaleManager.getString(
                activity.applicationContext,
                R.string.npterms_disagree_btn
            )

            // Both refusal paths share this result, built from PERMISSION_DENIED.code with the
            // same localized text for both message arguments.
            val deniedResult = NXToyResult(
                NXToyErrorCode.PERMISSION_DENIED.code,
                NUILocaleManager.getString(
                    activity.applicationContext,
                    R.string.npres_runtime_permission_denied_msg
                ),
                NUILocaleManager.getString(
                    activity.applicationContext,
                    R.string.npres_runtime_permission_denied_msg
                )
            )

            val dialog: AlertDialog = AlertDialog.Builder(activity)
                .setView(dialogView)
                .create()

            // Taps outside do not close the dialog. The back key still cancels it through the
            // cancel listener.
            dialog.setCanceledOnTouchOutside(false)

            agreeBtn.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // Sends a default NXToyResult. requestPermissionsInternal treats it as
                    // agreement only if its errorCode equals SUCCESS.value. The listener runs
                    // before dismiss, and dismiss does not fire the cancel listener.
                    listener(NXToyResult())
                    dialog.dismiss()
                }
            })

            disagreeBtn.setOnClickListener(object : NUIClickListener() {
                override fun onSwallowClick(v: View) {
                    // Reports denial, then closes the dialog without a cancel callback.
                    listener(deniedResult)
                    dialog.dismiss()
                }
            })

            // The back key reports the same denial as the disagree button.
            dialog.setOnCancelListener {
                listener(deniedResult)
            }

            dialog.show()
        }
    }

    /**
     * Permission 을 그룹별로 묶기
     *
     * @param permission 권한값
     * @return 권한 그룹 코드, 해당 그룹이 없으면 -1
     */
    private fun getPermissionGroupCode(permission: String): Int = when (permission) {
        // Matches full permission names only. GET_ACCOUNTS maps to contacts and READ_PHONE_STATE
        // to phone. "com.google.android.gms.permission.ACTIVITY_RECOGNITION" differs from
        // ACTIVITY_RECOGNITION, so it falls to -1.
        WRITE_CALENDAR, READ_CALENDAR -> GROUP_CALENDAR
        CAMERA -> GROUP_CAMERA
        READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS -> GROUP_CONTACTS
        ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION -> GROUP_LOCATION
        RECORD_AUDIO -> GROUP_MICROPHONE
        USE_SIP, CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG, PROCESS_OUTGOING_CALLS -> GROUP_PHONE
        ADD_VOICEMAIL, READ_PHONE_NUMBERS -> GROUP_PHONE
        BODY_SENSORS -> GROUP_SENSORS
        READ_SMS, RECEIVE_SMS, RECEIVE_MMS, RECEIVE_WAP_PUSH, SEND_SMS -> GROUP_SMS
        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE -> GROUP_STORAGE
        ACTIVITY_RECOGNITION -> GROUP_ACTIVITY_RECOGNITION
        POST_NOTIFICATIONS -> GROUP_NOTIFICATIONS
        READ_PHONE_STATE -> GROUP_PHONE
        else -> -1
    }

    private fun getRequestPermissionsGroupName(context: Context, permission: String): String =
        NUILocaleManager.localizedContext(context).run {
            // Resolves strings through NUILocaleManager.localizedContext rather than the raw
            // context. -1 gives an empty string.
            when (getPermissionGroupCode(permission)) {
                GROUP_CALENDAR -> getString(R.string.npres_runtime_permission_group_calendar)
                GROUP_CAMERA -> getString(R.string.npres_runtime_permission_group_camera)
                GROUP_CONTACTS -> getString(R.string.npres_runtime_permission_group_contacts)
                GROUP_LOCATION -> getString(R.string.npres_runtime_permission_group_location)
                GROUP_MICROPHONE -> getString(R.string.npres_runtime_permission_group_microphone)
                GROUP_PHONE -> getString(R.string.npres_runtime_permission_group_phone)
                GROUP_SENSORS -> getString(R.string.npres_runtime_permission_group_sensors)
                GROUP_SMS -> getString(R.string.npres_runtime_permission_group_sms)
                GROUP_STORAGE -> getString(R.string.npres_runtime_permission_group_storage)
                GROUP_NOTIFICATIONS -> getString(
                    R.string.npres_runtime_permission_group_notifications)
                GROUP_ACTIVITY_RECOGNITION -> getString(
                    R.string.npres_runtime_permission_group_activity_recognition)
                else -> ""
            }
        }


    private fun getRequestPermissionsGroupDescription(
        context: Context,
        permission: String
    ): String = NUILocaleManager.localizedContext(context).run {
        // Uses the same group lookup as the name function, with its own string set and an empty
        // string for -1.
        when (getPermissionGroupCode(permission)) {
            GROUP_CALENDAR -> getString(
                R.string.npres_runtime_permission_group_calendar_description)
            GROUP_CAMERA -> getString(
                R.string.npres_runtime_permission_group_camera_description)
            GROUP_CONTACTS -> getString(
                R.string.npres_runtime_permission_group_contacts_description)
            GROUP_LOCATION -> getString(
                R.string.npres_runtime_permission_group_location_description)
            GROUP_MICROPHONE -> getString(
                R.string.npres_runtime_permission_group_microphone_description)
            GROUP_PHONE -> getString(
                R.string.npres_runtime_permission_group_phone_description)
            GROUP_SENSORS -> getString(
                R.string.npres_runtime_permission_group_sensors_description)
            GROUP_SMS -> getString(
                R.string.npres_runtime_permission_group_sms_description)
            // Storage is the only group split by permission: READ_EXTERNAL_STORAGE gets the read
            // text, and WRITE_EXTERNAL_STORAGE gets the write text.
            GROUP_STORAGE -> if (permission == READ_EXTERNAL_STORAGE) {
                getString(R.string.npres_runtime_permission_group_read_storage_description)
            } else {
                getString(R.string.npres_runtime_permission_group_write_storage_description)
            }
            GROUP_NOTIFICATIONS -> getString(
                R.string.npres_runtime_permission_group_notifications_description)
            GROUP_ACTIVITY_RECOGNITION -> getString(
                R.string.npres_runtime_permission_group_activity_recognition_description
            )
            else -> ""
        }
    }

    /**
     * Null counts as not granted, but an empty collection counts as all granted. So an info with
     * no permissions is answered at once by preparePermissionsDataAndRequest.
     */
    private fun isGrantsAllPermission(permissionList: Collection<NUIPermission>?): Boolean {
        permissionList ?: return false

        for (permission in permissionList) {
            if ((permission.grantResult != PERMISSION_GRANTED)) {
                return false
            }
        }
        return true
    }

    /**
     * Same rule for raw results: null is false and empty is true. Example: [0, -1] is false
     * because -1 is PERMISSION_DENIED.
     */
    fun isGrantsAllPermission(grantResults: IntArray?): Boolean {
        grantResults ?: return false

        for (result in grantResults) {
            if ((result != PERMISSION_GRANTED)) {
                return false
            }
        }

        return true
    }

    /**
     * 권한 부여 요청(requestPermissions) 함수
     */
    fun requestPermissions(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<out String>, IntArray) -> Unit)?
    ) {
        prepareAndRequest@ preparePermissionsDataAndRequest(
            activity,
            permissionInfo,
            requestCode,
            permissionResultCallback
        ) {
            // No rationale check or dialog here: the system is asked whenever something is
            // missing, after filtering.
            val requestPermissions = permissionInfo.toArrayRequestPermissions()
            if (requestPermissions.isNotEmpty()) {
                requestPermissions(activity, requestPermissions, requestCode)
            } else {
                permissionResultCallback?.invoke(requestCode, arrayOf(), intArrayOf())
            }
        }
    }

    /**
     * 권한 요청 호출을 위한 전처리함수.
     */
    private fun preparePermissionsDataAndRequest(
        activity: Activity,
        permissionInfo: NUIRequestPermissionInfo,
        requestCode: Int,
        permissionResultCallback: ((Int, Array<out String>, IntArray) -> Unit)?,
        actionPerformed: () -> Unit
    ) {
        // Refreshes first, so the all-granted test uses current grant state rather than values
        // left from an earlier request on the same info.
        val permissions = permissionInfo.requestPermissionsHashMap.values
        settingPermissionsData(activity, permissions)

        // In this case nothing is stored or logged, and permissionRequestCode stays unchanged.
        if (isGrantsAllPermission(permissionInfo.requestPermissionsHashMap.values)) {
            // 부여하려는 권한이 이미 모두 부여되어있는 경우
            permissionResultCallback?.invoke(
                requestCode,
                permissionInfo.toArrayRequestPermissions(),
                permissionInfo.toArrayRequestPermissionResults()
            )
            return
        }

        // 부여하려는 권한중 일부가 아직 부여되어 있지 않은 상황으로 request 를 수행한다.
        // Callback 관리를 위해 DataArray 에 자료를 put 하고 requestCode 를 저장한다.
        permissionRequestCode = requestCode

        // The callback is stored before any prompt so that requestPermissions and both result
        // handlers can find it by code.
        permissionResultCallback?.let {
            permissionResultCallbackArray.put(requestCode, it)
        }
        // Stored before the request so onRequestPermissionsResult can map returned names back to
        // NUIPermission entries.
        permissionsData[requestCode] = permissionInfo

        // Logged once per stored request, even if later steps end without a system prompt.
        sendPermissionRequestNXLog(permissionInfo)

        // On this platform the entry point's own step, with its rationale check and dialog, is
        // skipped. An empty list here returns without invoking the callback.
        if (NXPGooglePlayGamesUtil.isHpePlatform(activity.applicationContext)) {
            // GPG 의 경우 확인 창 없이 바로 권한을 요청한다.
            val requestPermissions = permissionInfo
                .toArrayRequestPermissions()
            if (requestPermissions.isNotEmpty()) {
                requestPermissions(
                    activity,
                    requestPermissions,
                    requestCode
                )
            }
            return
        }

        // Runs the entry point's step synchronously, after storage and logging.
        actionPerformed()
    }

    private fun sendPermissionRequestNXLog(permissionInfo: NUIRequestPermissionInfo) {
        // Builds one timestamp with NXDateUtil.changeHour using a zero offset and a pattern ending
        // in a literal 'Z'. All entries of the event share it.
        val currentDate = NXDateUtil.changeHour(null, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", 0)

        val permissions = permissionInfo.toArrayRequestPermissions()

        // Example payload:
        // {"permissiontype":"1","permissioninfoarray":[{"name":"android.permission.CAMERA","time":"..."}]}.
        // Result events use type "2".
        val logValue = mapOf(
            "permissiontype" to "1",
            "permissioninfoarray" to ArrayList<Map<String, Any?>>().apply {
                // Ignores the index; entries follow toArrayRequestPermissions order.
                permissions.forEachIndexed { _, permission ->
                    add(
                        mapOf(
                            "name" to permission,
                            "time" to currentDate,
                        )
                    )
                }
            }
        )

        val jsonData = NXJsonUtil.toJsonString(logValue)

        // Request and result events go out under the same event name.
        NXPNXLog.sendNXLog("TOY_AppLaunch", jsonData)
    }

    private fun sendPermissionResultNXLog(permissions: Array<out String>, grantResults: IntArray) {
        val logValue = mapOf(
            "permissiontype" to "2",
            "permissioninfoarray" to ArrayList<Map<String, Any?>>().apply {
                // Pairs names and results by position, so grantResults needs at least as many
                // entries as permissions. status is the raw PackageManager value: 0 granted, -1
                // denied.
                permissions.forEachIndexed { index, permission ->
                    val result = grantResults[index]

                    add(
                        mapOf(
                            "name" to permission,
                            "status" to result,
                        )
                    )
                }
            }
        )

        val jsonData = NXJsonUtil.toJsonString(logValue)

        NXPNXLog.sendNXLog("TOY_AppLaunch", jsonData)
    }

    private fun settingPermissionsData(
        activity: Activity,
        permissionList: Collection<NUIPermission>
    ) {
        // Overwrites grantResult and groupName every time. It keeps a description the caller
        // supplied and fills only a null or empty one.
        for (permission in permissionList) {
            val permissionName = permission.name
            permission.grantResult = ContextCompat.checkSelfPermission(activity, permissionName)
            permission.groupName =
                getRequestPermissionsGroupName(activity.applicationContext, permissionName)
            if (permission.description.isNullOrEmpty()) {
                permission.description = getRequestPermissionsGroupDescription(
                    activity.applicationContext,
                    permissionName
                )
            }
        }
    }

    /**
     * Handles only the latest stored code. It re-reads each stored permission's state from the
     * system, since this path gets no result arrays, and then calls the callback. No result event
     * is logged, and missing info returns without calling the callback.
     */
    fun onActivityResult(activity: Activity, requestCode: Int) {
        // 마지막으로 요청한 requestCode 인 경우만 처리
        if (requestCode != permissionRequestCode) {
            return
        }

        val permissionResultCallback = permissionResultCallbackArray[requestCode]
        val permissionInfo = permissionsData[requestCode]
        if (permissionInfo == null) {
            return
        }

        for (permission in permissionInfo.requestPermissionsHashMap.values) {
            permission.grantResult =
                ContextCompat.checkSelfPermission(activity.applicationContext, permission.name)
        }

        permissionResultCallback
            ?.invoke(
                requestCode,
                permissionInfo.toArrayRequestPermissions(),
                permissionInfo.toArrayRequestPermissionResults()
            )
    }

    /**
     * Handles only the latest stored code. It merges the system's answer into the stored info,
     * logs it, and calls the stored callback.
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 마지막으로 요청한 requestCode 인 경우만 처리
        if (requestCode != permissionRequestCode) {
            return
        }

        val permissionResultCallback = permissionResultCallbackArray[requestCode]
        val permissionInfo = permissionsData[requestCode]
        // Without stored info, the raw system arrays go straight to the callback after an error
        // log.
        if (permissionInfo == null) {
            ToyLog.e(
                Policy.REQUEST_PERMISSION,
                "$requestCode Permission permissionInfo Empty"
            )

            permissionResultCallback
                ?.invoke(requestCode, permissions, grantResults)

            return
        }

        val permissionMap = permissionInfo.requestPermissionsHashMap
        val grantResultsLength = grantResults.size
        // Matches returned entries to the info by name. Permissions dropped before the prompt keep
        // the grantResult set during preparation. Example: on API 33 or higher, requesting CAMERA
        // and READ_EXTERNAL_STORAGE returns only CAMERA, and READ_EXTERNAL_STORAGE keeps its
        // earlier value. Empty results leave all stored values unchanged.
        if (grantResultsLength != 0) {
            for (i in 0 until grantResultsLength) {
                // Requires permissions to be at least as long as grantResults. Names missing from
                // the map are ignored.
                val requestPermission = permissions[i]
                val permission = permissionMap[requestPermission]
                permission?.grantResult = grantResults[i]
            }
        }

        // Logs the raw arrays, which may be shorter than the stored info.
        sendPermissionResultNXLog(permissions, grantResults)

        // The callback gets the info's full list with merged results, not the raw system arrays.
        permissionResultCallback
            ?.invoke(
                requestCode,
                permissionInfo.toArrayRequestPermissions(),
                permissionInfo.toArrayRequestPermissionResults()
            )
    }
}
