/*
 * Shows one login button that is always the NexonPlay login type. It reuses NUILoginViewAdapter's
 * ViewHolder and button layout. Binding follows the same steps as NUILoginViewAdapter: tag, text,
 * background, listener, padding and text auto-size. It has no list filtering, no sorting and no
 * former-login marker.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication.AUTHENTICATION
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.getLoginButtonDisplayText
import com.callalin.platform.ui.auth.util.getLoginSelectorResourceId

internal class NUILoginWithNexonPlayViewAdapter(onClickListener: View.OnClickListener) : RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {
    private var onClickListener: View.OnClickListener

    init {
        this.onClickListener = onClickListener
    }

    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: NUILoginViewAdapter.ViewHolder, position: Int) {
        // The position is ignored; every bind uses the NexonPlay type.
        val loginType = NXToyLoginType.LoginTypeNexonPlay.value

        val loginButtonResource = getLoginSelectorResourceId(loginType)
        // When no selector resource is returned (-1), the button is left as inflated.
        if( loginButtonResource == -1)
            return

        val button : AppCompatButton = holder.button
        // The tag carries the NexonPlay type code to the shared click listener.
        button.tag = loginType
        button.text = getLoginButtonDisplayText(button.context, loginType)
        button.setBackgroundResource(loginButtonResource)
        button.setOnClickListener(onClickListener)
        button.setPadding(
            button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                    button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
            0,
            button.paddingEnd,
            0
        )

        try {
            // Auto-sizes between 8sp and 14sp in 1sp steps; a failure is logged, and the button
            // keeps its fixed text size.
            button.setAutoSizeTextTypeUniformWithConfiguration(8, 14, 1, COMPLEX_UNIT_SP)
        } catch (ex: Throwable) {
            ToyLog.e(AUTHENTICATION, "setAutoSizeTextTypeUniformWithConfiguration failed. error:${ex.message}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NUILoginViewAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nui_login_select_view_button_light, parent, false)
        return NUILoginViewAdapter.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is fixed at one, so exactly one row is ever bound.
        return 1
    }
}
