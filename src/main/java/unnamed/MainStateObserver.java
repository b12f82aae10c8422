/*
 * Two LiveData observers share this class, and kind picks which one runs; both act on a
 * MainActivity held as owner. Kind 1 inflates a full-screen limit overlay on the first true value,
 * wires both hide listeners to it and shows it. The overlay is stored in the activity's limitView
 * field, which HideOverlayClickListener later sets to GONE. Kind 0 rebinds the view model and
 * starts or stops the connecting Lottie animation. For kind 0, binding and viewModel must already
 * be assigned, or an uninitialized-property exception is thrown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvoro.vpn.betternet.nord.proxy.R;
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBinding;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class MainStateObserver<T> implements Observer {
    // 0: toggle the connecting animation, 1: show the limit overlay
    public final int kind;
    /**
     * Every branch casts owner to MainActivity, so any other type fails with ClassCastException
     * when a value arrives.
     */
    public final Object owner;

    public MainStateObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any kind other than 0 or 1 reaches throw null, which raises a NullPointerException.
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            Boolean shouldShow = (Boolean) obj;
            // A null value fails this check before unboxing, so only true or false get past it.
            Intrinsics.checkExpressionValueIsNotNull(shouldShow, "it");
            // False does nothing, so an overlay already shown stays visible until one of the click
            // listeners hides it.
            if (shouldShow) {
                MainActivity mainActivity = (MainActivity) this.owner;
                View view = mainActivity.limitView;
                // The overlay is inflated and added only once; later true values reuse it, so
                // views and listeners are never added twice.
                if (view == null) {
                    // Inflating with a null parent and false leaves the view unattached. It is
                    // added below to the content frame at MATCH_PARENT both ways, so it covers the
                    // whole screen.
                    mainActivity.limitView = LayoutInflater.from(mainActivity).inflate(R.layout.limit, null, false);
                    Window window = mainActivity.getWindow();
                    Intrinsics.checkExpressionValueIsNotNull(window, "window");
                    ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).addView(mainActivity.limitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    View view2 = mainActivity.limitView;
                    if (view2 != null) {
                        View findViewById = view2.findViewById(R.id.limitBtn);
                        if (findViewById != null) {
                            // The button uses kind 0 and the background uses kind 1, and both set
                            // limitView to GONE.
                            findViewById.setOnClickListener(new HideOverlayClickListener(0, mainActivity));
                        }
                    }
                    View view3 = mainActivity.limitView;
                    if (view3 != null) {
                        // Making the root clickable also makes it consume taps, so touches do not
                        // reach the screen underneath.
                        view3.setOnClickListener(new HideOverlayClickListener(1, mainActivity));
                    }
                }
                // The field is read again because the block above may have just assigned it.
                view = mainActivity.limitView;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            return;
        }
        Boolean bool = (Boolean) obj;
        ActivityMainBinding activityMainBinding = ((MainActivity) this.owner).binding;
        if (activityMainBinding != null) {
            MainViewModel mainViewModel = ((MainActivity) this.owner).viewModel;
            if (mainViewModel != null) {
                // The view model is set on the binding again on every value, before the animation
                // is toggled.
                activityMainBinding.setViewModel(mainViewModel);
                Intrinsics.checkExpressionValueIsNotNull(bool, "it");
                // When true, the view is made visible before the animation plays. When false, the
                // animation pauses before the view is gone.
                if (bool.booleanValue()) {
                    LottieAnimationView lottieAnimationView = (LottieAnimationView) ((MainActivity) this.owner).findCachedViewById(R.id.ingLottieView);
                    Intrinsics.checkExpressionValueIsNotNull(lottieAnimationView, "ingLottieView");
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    ((LottieAnimationView) ((MainActivity) this.owner).findCachedViewById(R.id.ingLottieView)).playAnimation();
                } else {
                    ((LottieAnimationView) ((MainActivity) this.owner).findCachedViewById(R.id.ingLottieView)).pauseAnimation();
                    LottieAnimationView lottieAnimationView = (LottieAnimationView) ((MainActivity) this.owner).findCachedViewById(R.id.ingLottieView);
                    Intrinsics.checkExpressionValueIsNotNull(lottieAnimationView, "ingLottieView");
                    lottieAnimationView.setVisibility(View.GONE);
                }
            } else {
                // This is reached only when viewModel has not been assigned yet, and the exception
                // names that property.
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
        } else {
            // Same as above for binding, which is checked before viewModel.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
