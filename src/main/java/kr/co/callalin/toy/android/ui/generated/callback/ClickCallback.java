package kr.co.callalin.toy.android.ui.generated.callback;

/**
 * The click listener that a binding attaches to a view: it passes the click to the binding with
 * the id of the place in the layout it was made for.
 */
public final class ClickCallback implements android.view.View.OnClickListener {
    final Callback mListener;
    final int mSourceId;

    public ClickCallback(Callback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Callback {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
