package com.callalin.core.requestpostman.constants;

/**
 * Tags a result with the request or screen it answers ({@code NXToyResult.requestTag}).
 */
public enum NXToyRequestTag {
    EnterToy(1),
    Login(2),
    LoginWithEmail(3),
    ShowAccountMenu(4),
    GetPolicyList(10),
    GetPushPolicy(11),
    SetPushPolicy(12),
    GetSmsEnabled(13),
    ShowPushMenu(14),
    BillingRequestProduct(20),
    BillingPayment(21),
    BillingRestore(22),
    BillingFinish(23),
    InAppWebView(30),
    CloseWeb(31),
    PlateClosed(40),
    PlateButtonClick(41),
    ShowCommunity(50),
    DisconnectKakao(60),
    GetKakaoFriends(61),
    SendKakaoInviteMessage(62),
    OpenKakaoTalkChattingTab(63);

    public final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
