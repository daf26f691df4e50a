package app.res

import com.callalin.platform.ui.R

/** The string and drawable holders the callers name: the strings and drawables of R. */
typealias StringResources = R.string
typealias StringRes = R.string
typealias StringRes2 = R.string
typealias AppStrings = R.string
typealias AppDrawables = R.drawable
