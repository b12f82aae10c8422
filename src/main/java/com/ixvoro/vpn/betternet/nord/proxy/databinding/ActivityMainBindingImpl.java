/*
 * Binds the main layout to a MainViewModel and routes its clicks to a MainActivity. Setters and
 * observed field changes OR bits into mDirtyFlags and request a rebind. The bits are 1 buttonText,
 * 2 statusText, 4 progressVisible, 8 mainActivity, 16 viewModel and 32 full invalidation.
 * executeBindings takes and clears the flags and updates only the views whose masks match. Five
 * ClickHandler instances carry source ids 1 to 5, and _internalCallbackOnClick turns each id into
 * a MainActivity call.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvoro.vpn.betternet.nord.proxy.R;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainActivity;
import com.ixvoro.vpn.betternet.nord.proxy.ui.main.MainViewModel;

import app.core.service.state.ConnectionState;
import app.common.CountryFlagBinding;
import app.server.model.ServerLocation;
import app.vpn.client.core.shared.main.generated.callback.ClickHandler;

public class ActivityMainBindingImpl extends ActivityMainBinding implements ClickHandler.Listener {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ConstraintLayout mboundView0;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback7;
    @Nullable
    public final View.OnClickListener mCallback8;
    @Nullable
    public final View.OnClickListener mCallback9;
    @Nullable
    public final View.OnClickListener mCallback47;
    /**
     * A bit mask of pending work, read and written only while holding the lock on this.
     */
    public long mDirtyFlags;
    @NonNull
    public final ImageView mboundView3;
    @NonNull
    public final ImageView mboundView4;
    @NonNull
    public final Button mboundView6;

    static {
        sViewsWithIds.put(R.id.mainTopBgView, 7);
        sViewsWithIds.put(R.id.titleText, 8);
        sViewsWithIds.put(R.id.ingLottieView, 9);
    }

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, slots 0 to 2, which match the localFieldId
        // cases in onFieldChange.
        super(bindingComponent, root, 3, (TextView) bindings[2], (TextView) bindings[5], (LottieAnimationView) bindings[9], (View) bindings[7], (TextView) bindings[8], (ImageView) bindings[1]);
        // This setting is replaced straight away by invalidateAll, which sets only bit 32.
        this.mDirtyFlags = -1;
        this.serviceNameText.setTag(null);
        this.statusText.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (Button) bindings[6];
        this.mboundView6.setTag(null);
        this.connectIcon.setTag(null);
        setRootTag(root);
        // Source ids: 1 for connectIcon and 5 for the button call connectVpn; 2 for the service
        // name text, 3 for the flag image and 4 for the fourth view open the server picker.
        this.mCallback8 = new ClickHandler(this, 4);
        this.mCallback9 = new ClickHandler(this, 2);
        this.mCallback7 = new ClickHandler(this, 5);
        this.mCallback3 = new ClickHandler(this, 3);
        this.mCallback47 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 32 is part of every mask tested in executeBindings (48, 49, 50, 52), so one pass
            // refreshes all values and attaches the listeners.
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids follow the name table in the mapper: 3 mainActivity, 5 viewModel. Any other id
        // returns false so the caller knows the variable was not taken.
        if (3 == variableId) {
            setMainActivity((MainActivity) variable);
        } else if (5 != variableId) {
            return false;
        } else {
            setViewModel((MainViewModel) variable);
        }
        return true;
    }

    @Override // com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBinding
    public void setMainActivity(@Nullable MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        synchronized (this) {
            // Bit 8 is in none of the masks that executeBindings tests. The callbacks read
            // mMainActivity when clicked, so a new activity takes effect without changing any
            // view.
            this.mDirtyFlags |= 8;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override // com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBinding
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 16 is in every data mask, so a new view model rereads all values and moves the
            // observers onto its fields.
            this.mDirtyFlags |= 16;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 buttonText, 1 statusText, 2
        // progressVisible.
        if (localFieldId == 0) {
            return onChangeViewModelButtonText(fieldId);
        }
        if (localFieldId == 1) {
            return onChangeViewModelStatusText(fieldId);
        }
        if (localFieldId != 2) {
            return false;
        }
        return onChangeViewModelProgressVisible(fieldId);
    }

    public final boolean onChangeViewModelButtonText(int fieldId) {
        // Only fieldId 0, a change to the whole field, is handled. Returning true tells the base
        // class to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelStatusText(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelProgressVisible(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that arrives during binding sets
            // fresh bits and causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MainViewModel viewModel = this.mViewModel;
        boolean clickable = false;
        ConnectionState vpnState;
        String countryName;
        String status;
        String buttonText;
        String serviceName;
        // 55 is the union of bits 1, 2, 4, 16 and 32. When only bit 8, or no bit, is set, all
        // values stay null and only listener setup can run.
        if ((55 & dirtyFlags) != 0) {
            // sessionInfo and vpnState are plain fields that are not observed, so they are reread
            // only when the view model is replaced or everything is invalidated (mask 48).
            if ((dirtyFlags & 48) != 0) {
                ServerLocation sessionInfo;
                if (viewModel != null) {
                    sessionInfo = viewModel.sessionInfo;
                    vpnState = viewModel.vpnState;
                } else {
                    sessionInfo = null;
                    vpnState = null;
                }
                if (sessionInfo != null) {
                    serviceName = sessionInfo.getServiceName();
                    countryName = sessionInfo.getName();
                } else {
                    countryName = null;
                    serviceName = null;
                }
            } else {
                vpnState = null;
                countryName = null;
                serviceName = null;
            }
            if ((dirtyFlags & 49) != 0) {
                ObservableField<String> observableField;
                if (viewModel != null) {
                    observableField = viewModel.buttonText;
                } else {
                    observableField = null;
                }
                // Registering even a null field detaches the observer from a previous view model's
                // field, so that field no longer triggers rebinds.
                updateRegistration(0, observableField);
                if (observableField != null) {
                    buttonText = observableField.get();
                } else {
                    buttonText = null;
                }
            } else {
                buttonText = null;
            }
            if ((dirtyFlags & 50) != 0) {
                ObservableField<String> statusField = viewModel != null ? viewModel.statusText : null;
                updateRegistration(1, statusField);
                if (statusField != null) {
                    status = statusField.get();
                } else {
                    status = null;
                }
            } else {
                status = null;
            }
            if ((dirtyFlags & 52) != 0) {
                LiveData progressVisible = viewModel != null ? viewModel.progressVisible : null;
                // LiveData is observed through the binding's lifecycle owner rather than through
                // an observable callback.
                updateLiveDataRegistration(2, progressVisible);
                Boolean value = progressVisible != null ? (Boolean) progressVisible.getValue() : null;
                // safeUnbox turns null into false, so with no view model or no value the text
                // stays clickable. A value of true makes clickable false.
                clickable = !ViewDataBinding.safeUnbox(value);
            }
        } else {
            serviceName = null;
            countryName = null;
            vpnState = null;
            buttonText = null;
            status = null;
        }
        if ((48 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.serviceNameText, serviceName);
            CountryFlagBinding.setCountryFlag(this.mboundView3, countryName);
            // states with ordinal 1 and 3 get the disabled button background, ordinal 2 the connected icon
            // with no view model the state reads as ordinal 0
            int ordinal = vpnState != null ? vpnState.ordinal() : 0;
            this.mboundView6.setBackgroundResource(ordinal != 1 && ordinal != 3 ? R.drawable.main_btn_bg : R.drawable.main_btn_dis_bg);
            this.connectIcon.setImageResource(ordinal != 2 ? R.mipmap.ic_home_connect : R.mipmap.ic_home_connected);
        }
        if ((dirtyFlags & 52) != 0) {
            // The adapter attaches the listener and sets the view's clickable state, so the
            // service name stops responding while progress is shown.
            ViewBindingAdapter.setOnClick(this.serviceNameText, this.mCallback9, clickable);
        }
        if ((50 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.statusText, status);
        }
        // The listeners are fixed ClickHandler objects, so they are attached only on a full
        // invalidation.
        if ((32 & dirtyFlags) != 0) {
            this.mboundView3.setOnClickListener(this.mCallback3);
            this.mboundView4.setOnClickListener(this.mCallback8);
            this.mboundView6.setOnClickListener(this.mCallback7);
            this.connectIcon.setOnClickListener(this.mCallback47);
        }
        if ((dirtyFlags & 49) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, buttonText);
        }
    }

    @Override // app.vpn.client.core.shared.main.generated.callback.ClickHandler.Listener
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Each branch reads mMainActivity at click time, and a null activity makes the click do
        // nothing.
        boolean hasMainActivity = false;
        if (sourceId == 1) {
            MainActivity mainActivity = this.mMainActivity;
            if (mainActivity != null) {
                hasMainActivity = true;
            }
            if (hasMainActivity) {
                mainActivity.connectVpn();
            }
        } else if (sourceId == 2) {
            MainActivity mainActivity = this.mMainActivity;
            if (mainActivity != null) {
                hasMainActivity = true;
            }
            if (hasMainActivity) {
                mainActivity.openServerPicker();
            }
        } else if (sourceId == 3) {
            MainActivity mainActivity = this.mMainActivity;
            if (mainActivity != null) {
                hasMainActivity = true;
            }
            if (hasMainActivity) {
                mainActivity.openServerPicker();
            }
        } else if (sourceId == 4) {
            MainActivity mainActivity = this.mMainActivity;
            if (mainActivity != null) {
                hasMainActivity = true;
            }
            if (hasMainActivity) {
                mainActivity.openServerPicker();
            }
        } else if (sourceId == 5) {
            MainActivity mainActivity = this.mMainActivity;
            if (mainActivity != null) {
                hasMainActivity = true;
            }
            if (hasMainActivity) {
                mainActivity.connectVpn();
            }
        }
    }
}
