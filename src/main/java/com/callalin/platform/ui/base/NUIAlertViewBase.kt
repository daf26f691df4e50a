/*
 * Abstract base that joins the NUILinearLayout view with NUIAlertViewInterface; the JvmOverloads
 * constructor provides the (Context, AttributeSet) form needed to inflate subclasses from XML.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet

import com.callalin.platform.ui.interfaces.NUIAlertViewInterface

abstract class NUIAlertViewBase @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUILinearLayout(context, attrs, defStyleAttr), NUIAlertViewInterface
