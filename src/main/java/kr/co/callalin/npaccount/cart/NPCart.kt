package kr.co.callalin.npaccount.cart

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.cart.NUICart
import com.callalin.platform.ui.cart.NUICartItem
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NPGetCartProductCountResult
import kr.co.callalin.npaccount.auth.result.NPInitCartResult
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 게임 내 장바구니를 추가/기존 장바구니를 초기화하거나,
 * 장바구니 화면을 실행하는 API를 제공하는 모듈 클래스입니다.
 *
 * @see NPCartItem
 *
 */
@ExcludeFromDocs
class NPCart {
    /**
     * 사용자가 설정한 장바구니에 선택한 상품들을 추가합니다.
     * 상품 수량은 최소 1로 보정됩니다.
     *
     * @param context `Context` 타입의 변수.
     * @param cartId 사용자가 저장하기 원하는 장바구니의 인덱스 값.
     * @param items 장바구니에 추가할 [NPCartItem]의 정보.
     * @param callback 상품 추가에 성공할 경우는 성공 반환.
     *                상품 추가에 실패할 경우는 실패 사유 반환.
     *
     */
    fun addCartItem(
        context: Context,
        cartId: String,
        items: List<NPCartItem>,
        callback: (result: NXToyResult) -> Unit
    ){
        // Each call starts its own coroutine on the main dispatcher, so the callback always runs
        // on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            NUICart().addCartItem(
                context,
                cartId,
                items.map {
                    // Quantity is raised to at least 1, so 0 or -3 becomes 1. A null meta is sent
                    // as an empty string.
                    NUICartItem(
                        it.productId,
                        it.quantity.coerceAtLeast(1),
                        meta = it.meta ?: ""
                    )
                }
            ).onSuccess {
                // A result built with no arguments reports success.
                callback(NXToyResult())
            }.onFailure {
                // The failure is cast to NUIError so that its code, message and detail can be
                // copied into the result.
                it as NUIError
                callback(NXToyResult(it.code, it.message, it.detail))
            }
        }
    }

    /**
     * 사용자가 인자로 전달한 장바구니의 인덱스 값을 기반으로 장바구니에 담겨있는 아이템들의 개수를 반환합니다.
     *
     * @param context `Context` 타입의 변수.
     * @param cartId 사용자가 설정한 장바구니의 인덱스값.
     * @param callback 장바구니의 아이템 개수 반환.
     *                  오류가 발생할 경우 오류 메세지 반환.
     *
     */
    fun getCartProductCount(
        context: Context,
        cartId: String,
        callback: (result: NPGetCartProductCountResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // On success the value is read as an Int and returned as the cart's product count.
            NUICart().getCartProductCount(context, cartId).onSuccess {
                callback(
                    NPGetCartProductCountResult(
                        count = it as Int
                    )
                )
            }.onFailure {
                it as NUIError
                callback(
                    NPGetCartProductCountResult(
                        code = it.code, text = it.message, detail = it.detail
                    )
                )
            }
        }
    }

    /**
     * 게임 내의 장바구니를 초기화하는 메서드입니다.
     *
     * @param context `Context` 타입의 변수.
     * @param shopId 장바구니 초기화를 진행할 상점의 ID. 기본값은 "1"(default shop)
     * @param callback 성공시 장바구니 인덱스를 반환. 자세한 사항은 [NPInitCartResult]의 내용 참조.
     *                실패시 오류 메세지 반환.
     *
     */
    public fun initCart(
        context: Context,
        shopId: String = "1",
        callback: (result: NPInitCartResult) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // The returned cart ID is the value later passed to showCart and to the other cart
            // calls.
            NUICart().initCart(context, shopId).onSuccess {
                callback(
                    NPInitCartResult(
                        cartId = it as String
                    )
                )
            }.onFailure {
                it as NUIError
                callback(
                    NPInitCartResult(
                        code = it.code, text = it.message, detail = it.detail
                    )
                )
            }
        }
    }

    /**
     * `Native App`에서 장바구니 화면을 실행합니다.
     *
     * @param activity 장바구니 화면을 띄울 `Activity`.
     * @param cartId 장바구니를 초기화할때 받은 인덱스의 String값
     * @param closeListener 장바구니 닫기 후 실행될 콜백
     *
     * @see NPCloseListener
     * @see NXToyCloseResult
     */
    public fun showCart(
        activity: Activity,
        cartId: String,
        closeListener: NPCloseListener?
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            // Both outcomes go to the close listener, tagged with the screen name "ShowCart". On
            // failure the result also carries the error fields. If the listener is null, the
            // outcome is dropped.
            NUICart().showCart(activity, NPStoreDelegateImpl(cartId)).onSuccess {
                closeListener?.onClose(
                    NXToyCloseResult().apply { screenName = "ShowCart" }
                )
            }.onFailure {
                it as NUIError
                closeListener?.onClose(
                    NXToyCloseResult(
                        it.code,
                        it.message,
                        it.detail
                    ).apply { screenName = "ShowCart" }
                )
            }
        }
    }
}
