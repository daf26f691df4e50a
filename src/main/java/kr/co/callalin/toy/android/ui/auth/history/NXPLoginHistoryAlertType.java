package kr.co.callalin.toy.android.ui.auth.history;

/**
 * The screens of the login-history dialog: the request to see the history (AGREE), the history
 * itself (LIST), and the confirmations of turning the account's exposure on or off, of deleting
 * the history and of the explanation (QUESTION). The value is what the dialog's arguments keep.
 */
public enum NXPLoginHistoryAlertType {
    AGREE(0),
    LIST(1),
    TURNON(2),
    TURNOFF(3),
    DELETE(4),
    QUESTION(5);

    private final int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type of a value; AGREE for one no type has.
     */
    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int value) {
        for (NXPLoginHistoryAlertType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return AGREE;
    }
}
