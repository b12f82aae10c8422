/*
 * Two observers on a StartActivity owner share this class, and kind selects which one runs. Kind
 * 0, on true, removes the newest launch-location ad from AdManager's pool. It shows that ad while
 * the activity is resumed and otherwise reports failure through the view model's adListener. Kind
 * 1 pauses the start Lottie animation on true. False values do nothing in either branch. The view
 * model must be assigned before kind 0 receives true.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvoro.vpn.betternet.nord.proxy.R;
import com.ixvoro.vpn.betternet.nord.proxy.ad.data.adobj.IAd;
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartActivity;
import com.ixvoro.vpn.betternet.nord.proxy.ui.start.StartViewModel;

import ad.config.AdManager;
import ad.config.AdPool;

import kotlin.jvm.internal.Intrinsics;

import java.util.Vector;

public final class StartAdObserver<T> implements Observer {
    // 0: show the cached launch ad, 1: animate the lottie view
    public final int kind;
    public final Object owner;

    public StartAdObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any kind besides 0 or 1 throws a NullPointerException through throw null.
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            }
            Boolean bool = (Boolean) obj;
            Intrinsics.checkExpressionValueIsNotNull(bool, "it");
            // Only true pauses the animation; false never resumes it here.
            if (bool) {
                ((LottieAnimationView) ((StartActivity) this.owner).findCachedViewById(R.id.lottieView)).pauseAnimation();
            }
        } else {
            Boolean bool = (Boolean) obj;
            Intrinsics.checkExpressionValueIsNotNull(bool, "it");
            if (bool) {
                StartActivity startActivity = (StartActivity) this.owner;
                AdManager.AdLocation adLocation = AdManager.AdLocation.LaunchLocation;
                // When hasAds returns false, the pool is not touched and the listener gets the
                // same "No Ad Cached" message as an empty cache.
                if (AdManager.hasAds(adLocation)) {
                    AdPool adPool = AdManager.registry;
                    adPool.clearInvalid(adLocation);
                    Vector<IAd> vector = adPool.adCache.get(adLocation);
                    boolean empty = false;
                    // A missing vector for the location and an empty vector are both treated as
                    // empty.
                    if (vector == null || vector.isEmpty()) {
                        empty = true;
                    }
                    IAd ad = null;
                    if (!empty) {
                        // The last element is taken, so the most recently appended ad goes first.
                        // It leaves the pool whether or not it is shown; with three cached ads,
                        // index 2 is removed and two remain.
                        ad = vector.remove(vector.size() - 1);
                    }
                    // A null element stored in the vector also ends up on this failure path.
                    if (ad == null) {
                        StartViewModel startViewModel = startActivity.viewModel;
                        if (startViewModel != null) {
                            startViewModel.adListener.onAdFailed("No Ad Cached " + adLocation.name());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    } else if (startActivity.getResumed()) {
                        StartViewModel startViewModel = startActivity.viewModel;
                        if (startViewModel != null) {
                            ad.showAd(startActivity, -1, startViewModel.adListener);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    } else {
                        StartViewModel startViewModel = startActivity.viewModel;
                        if (startViewModel != null) {
                            // The not-resumed case goes to the same onAdFailed callback, so the
                            // view model handles every failure in one place.
                            startViewModel.adListener.onAdFailed("不能展示广告当前页面 没有展示");
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                            throw null;
                        }
                    }
                } else {
                    StartViewModel startViewModel = startActivity.viewModel;
                    if (startViewModel != null) {
                        startViewModel.adListener.onAdFailed("No Ad Cached " + adLocation.name());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
            }
        }
    }
}
