/*
 * Sealed base that hands each subclass the context and shared view model it binds its row views
 * to.
 */
package com.callalin.platform.ui.community

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class NUIHomeType4ViewHolder(
    protected val context: Context,
    protected val viewModel: NUICommunityHomeType4ViewModel,
    root: View
) :
    RecyclerView.ViewHolder(root)
