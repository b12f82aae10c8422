/*
 * Base binding for the main screen layout. It exposes the views that other code reaches directly
 * and holds the two bindable variables: the MainActivity that receives clicks and the
 * MainViewModel that supplies the displayed data. The setters are abstract, and the implementation
 * records a dirty bit and requests a rebind in each of them.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel;

public abstract class ActivityMainBinding extends ViewDataBinding {
    @NonNull
    public final ImageView connectIcon;
    /**
     * Read at click time by the implementation's callbacks, so it may stay null until set and
     * clicks are then ignored.
     */
    @Bindable
    public MainActivity mMainActivity;
    @Bindable
    public MainViewModel mViewModel;
    @NonNull
    public final View mainTopBgView;
    @NonNull
    public final TextView serviceNameText;
    @NonNull
    public final TextView statusText;

    @Nullable
    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    @Nullable
    public MainViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setMainActivity(@Nullable MainActivity mainActivity);

    public abstract void setViewModel(@Nullable MainViewModel mainViewModel);

    /**
     * The Lottie view and the title text are passed in but not kept, so only four of the six views
     * become fields.
     */
    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView serviceNameText, TextView statusText, LottieAnimationView ingLottieView, View mainTopBgView, TextView titleText, ImageView connectIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.serviceNameText = serviceNameText;
        this.statusText = statusText;
        this.mainTopBgView = mainTopBgView;
        this.connectIcon = connectIcon;
    }
}
