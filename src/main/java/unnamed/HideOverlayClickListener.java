package unnamed;

import android.view.View;

import com.ixvoro.vpn.betternet.nord.proxy.ui.base.BaseActivity;

/**
 * Both kinds hide the same overlay. owner must be a BaseActivity.
 */
public final class HideOverlayClickListener implements View.OnClickListener {
    // 0: limit button, 1: overlay background; both hide the overlay
    public final int kind;
    public final Object owner;

    public HideOverlayClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (kind != 0) {
            if (kind != 1) {
                // Kinds other than 0 or 1 throw a NullPointerException.
                throw null;
            }
            View limitView = ((BaseActivity) this.owner).limitView;
            // If limitView was never inflated, the click does nothing. GONE also removes it from
            // layout.
            if (limitView != null) {
                limitView.setVisibility(View.GONE);
            }
        } else {
            View limitView = ((BaseActivity) this.owner).limitView;
            if (limitView != null) {
                limitView.setVisibility(View.GONE);
            }
        }
    }
}
