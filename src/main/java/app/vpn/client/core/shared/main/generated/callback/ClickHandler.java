/*
 * One shared Listener can serve many views. Each handler keeps the source id it was built with,
 * and onClick passes that id and the clicked view back, so the listener can tell which view fired.
 */
package app.vpn.client.core.shared.main.generated.callback;

import android.view.View;

/**
 * A click listener that hands each click to its binding with the id it was made with.
 */
public final class ClickHandler implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public ClickHandler(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
