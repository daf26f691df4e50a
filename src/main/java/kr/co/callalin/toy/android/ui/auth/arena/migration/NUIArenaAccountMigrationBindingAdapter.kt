/*
 * Data-binding adapters that fill TextViews on the arena account migration screens from localized
 * string templates. Both migration adapters build the same provider label: the provider name from
 * NPLoginUIUtil, joined with "+" to the masked email when one is given. Each formats that label
 * into its own template, and the completion adapter puts a creation-completion line in front. The
 * other two adapters show an error message, with optional hiding, and format a last-access date.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration

import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.R

import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil

@BindingAdapter("migrationCompletedProviderCode", "migrationCompletedTPAEmail")
fun setArenaAccountMigrationCompletionDescription(textview: TextView, providerCodeForMigration: Int, maskedEmailForMigration: String?) {

    val providerName = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration);

    // For example, provider name "X" with email "a***@b.com" gives "X+a***@b.com". A null, empty
    // or whitespace-only email gives just "X".
    val maskedProviderNameEmail = if (maskedEmailForMigration.isNullOrBlank()) { providerName } else { "${providerName}+${maskedEmailForMigration}" }

    val localeManager = NXToyLocaleManager.getInstance(textview.context)
    // The creation line and the migration line are joined with a newline. The result is set as
    // plain text, not parsed as HTML, so the newline shows as a line break.
    val html = String.format(
        "%s\n%s",
        localeManager.getString(R.string.npres_auth_arena_account_creation_completion_text),
        String.format(
            localeManager.getString(R.string.npres_auth_arena_account_migration_completion_text),
            maskedProviderNameEmail
        )
    )


    textview.text = html
}

/**
 * Uses the same label rule as the completion adapter, formatted into the notice template with no
 * leading line.
 */
@BindingAdapter("providerCodeForMigration", "maskedEmailForMigration")
fun setArenaAccountMigrationNoticeDescription(textview: TextView, providerCodeForMigration: Int, maskedEmailForMigration: String?) {

    val providerName = NPLoginUIUtil.getNameFromLoginType(providerCodeForMigration);

    val maskedProviderNameEmail = if (maskedEmailForMigration.isNullOrBlank()) { providerName } else { "${providerName}+${maskedEmailForMigration}" }

    textview.text = String.format(
        NXToyLocaleManager.getInstance(textview.context)
            .getString(R.string.npres_auth_arena_account_migration_notice_description_text),
        maskedProviderNameEmail
    )
}

// 에러 메시지 공통 표시 및 숨김 처리
@BindingAdapter(value = ["errorMessage", "hideWhenEmpty"], requireAll = false)
fun setErrorMessage(textview: TextView, errorMessage: String?, hideWhenEmpty: Boolean? = true) {
    textview.text = errorMessage
    if (hideWhenEmpty != false) {
        // Unless hideWhenEmpty is false (a layout that leaves it out gets null), a null or empty
        // message hides the view and any other message shows it. The text is set either way.
        textview.visibility = if (errorMessage.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}

@BindingAdapter("arenaAccountLastAccessDate")
fun setLastAccessDate(textview: TextView, lastAccessDate: String?) {
    // A null or empty date leaves the current text of the view as it is, so a rebind without a
    // date keeps any earlier text.
    if (!lastAccessDate.isNullOrEmpty()) {
        val html = String.format(
            NXToyLocaleManager.getInstance(textview.context)
                .getString(R.string.npres_auth_arena_prev_account_last_access_date_text),
            lastAccessDate
        )

        textview.text = html
    }

}
