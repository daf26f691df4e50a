/*
 * Builds the account-menu page for a session that may be bound to a beanfun account, and routes
 * its buttons either to a beanfun sign-in through the dialog model or to the change-account state.
 * One callback watches the model's loading flag and login result: loading shows or hides the
 * dialog's progress, and a login result is passed to the dialog's listener before the dialog is
 * dismissed. createView must run first, because it sets the lateinit dialog and view, and
 * onDestroyView removes the callbacks it added.
 */
package com.callalin.platform.ui.auth.accountmenu.implement

import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.accountmenu.util.NUIAccountMenuDialogModel
import com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

internal class NUIAccountMenuGamaniaState : NUIAccountMenuState {

    private lateinit var accountMenuDialog: NUIAccountMenuDialog
    private lateinit var gamaniaView: NUIAccountMenuGamaniaView

    private val dialogModel = NUIAccountMenuDialogModel()
    private var listener: NUILegacyListener? = null

    /**
     * One callback serves both observables and tells them apart by comparing the sender with each
     * field; each branch then casts the sender to that field's type.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            when (sender) {
                dialogModel.isLoading -> {
                    val isLoading = (sender as ObservableBoolean).get()
                    if (isLoading) {
                        accountMenuDialog.showProgress()
                    } else {
                        accountMenuDialog.hideProgress()
                    }
                }

                // A null login result is skipped, so clearing the field neither reports nor
                // dismisses.
                dialogModel.loginResult -> {
                    ((sender as ObservableField<*>).get() as ToyLoginResult?)?.let { result ->
                        dispatchResult(result)
                    }
                }
            }
        }
    }

    /**
     * The observers and the listener are bound to this dialog here, so the loading and result
     * branches above, and dispatchResult, read the dialog stored on the next line.
     */
    override fun createView(dialog: NUIAccountMenuDialog): View {
        accountMenuDialog = dialog
        dialogModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.addOnPropertyChangedCallback(propertyChangeObserver)
        // The model's sign-in goes through the dialog's login delegate.
        dialogModel.loginViewDelegate = accountMenuDialog.loginViewDelegate
        listener = accountMenuDialog.toyResultListener

        // The layout is inflated with no parent, and its root is cast to the custom view class; a
        // different root type throws here.
        gamaniaView = dialog.supportLayoutInflater.inflate(R.layout.nui_account_menu_gamania, null) as NUIAccountMenuGamaniaView
        // The single listener tells the buttons apart by view id, and any other id is ignored.
        gamaniaView.setOnClickListener { v ->
            if (v.id == R.id.account_menu_link_beanfun_account_btn) {
                dialogModel.requestSignIn(accountMenuDialog.activity, NXToyLoginType.LoginTypeBeanfun)
            } else if (v.id == R.id.account_menu_change_account_btn) {
                accountMenuDialog.changeState(NUIAccountMenuChangeState())
            }
        }

        // For example, a guest session bound to beanfun is shown as beanfun, a guest session
        // without that binding is shown as guest, and any other session type is passed through
        // unchanged.
        val session = NXToySessionManager.getInstance().session
        val loginType =
            if (NXToyLoginType.LoginTypeGuest.value == session.type && session.isBindBeanfun) {
                NXToyLoginType.LoginTypeBeanfun.value
            } else if (NXToyLoginType.LoginTypeGuest.value == session.type) {
                NXToyLoginType.LoginTypeGuest.value
            } else {
                session.type
            }

        gamaniaView.loginType = loginType
        gamaniaView.setIsBindBeanfunAccount(session.isBindBeanfun)
        return gamaniaView
    }

    /**
     * The listener may be null, but the dialog is dismissed either way.
     */
    fun dispatchResult(result: NXToyResult) {
        listener?.onResult(result)
        accountMenuDialog.dismiss()
    }

    override fun onBackPressed(dialog: NUIAccountMenuDialog) {
        dialog.dismissDialog()
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) =
        gamaniaView.setCloseButtonClickListener(listener)

    /**
     * Undoes the registration in createView, so the model's fields no longer reference this state.
     */
    fun onDestroyView() {
        dialogModel.isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
        dialogModel.loginResult.removeOnPropertyChangedCallback(propertyChangeObserver)
        gamaniaView.onDestroyView()
    }
}
