package kr.co.callalin.toy.listener

/**
 * The toy layer's name of kr.co.callalin.npaccount.listener.NPCloseListener.
 */
typealias NPCloseListener = kr.co.callalin.npaccount.listener.NPCloseListener
