package kr.co.callalin.npaccount.listener

/**
 * Which button of an alert the user chose.
 */
interface AlertDialogCallback {
    fun onClickPositiveButton()
    fun onClickNegativeButton()
}
