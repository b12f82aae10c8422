/*
 * Binds the server list screen: it puts the adapter into the ListView and sends back-button clicks
 * to ServersActivity. The dirty bits are 1 adapter, 2 serversActivity and 4 full invalidation.
 * executeBindings sets the adapter when bit 1 or 4 is set and attaches the back listener only on
 * 4. Nothing is observed, so there are no registrations and onFieldChange always returns false. A
 * single ClickHandler with source id 1 calls finishWithResult on the current activity.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.ixvoro.vpn.betternet.nord.proxy.R;
import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersActivity;

import app.vpn.servers.adapter.ServerListAdapter;
import app.vpn.client.core.shared.main.generated.callback.ClickHandler;

public class ActivityServersBindingImpl extends ActivityServersBinding implements ClickHandler.Listener {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final ConstraintLayout mboundView0;
    @NonNull
    public final ImageView backButton;
    @Nullable
    public final View.OnClickListener mCallback4;
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.serversTitle, 3);
    }

    public ActivityServersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ActivityServersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observed local fields.
        super(bindingComponent, root, 0, (ListView) bindings[2], (TextView) bindings[3]);
        this.mDirtyFlags = -1;
        this.serversList.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.backButton = (ImageView) bindings[1];
        this.backButton.setTag(null);
        setRootTag(root);
        this.mCallback4 = new ClickHandler(this, 1);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is part of masks 5 and 4, so a full pass sets the adapter and the listener.
            this.mDirtyFlags = 4;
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
        // Ids follow the mapper's name table: 1 adapter, 4 serversActivity.
        if (1 == variableId) {
            setAdapter((ServerListAdapter) variable);
        } else if (4 != variableId) {
            return false;
        } else {
            setServersActivity((ServersActivity) variable);
        }
        return true;
    }

    @Override // com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityServersBinding
    public void setAdapter(@Nullable ServerListAdapter adapter) {
        this.mAdapter = adapter;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override // com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityServersBinding
    public void setServersActivity(@Nullable ServersActivity serversActivity) {
        this.mServersActivity = serversActivity;
        synchronized (this) {
            // Bit 2 is tested nowhere in executeBindings, because the activity is read only when
            // the back button is clicked.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are taken and cleared under the lock so that changes made during binding
            // cause another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ServerListAdapter adapter = this.mAdapter;
        // 5 is the adapter bit together with full invalidation, and a null adapter is passed to
        // the ListView as is.
        if ((dirtyFlags & 5) != 0) {
            this.serversList.setAdapter(adapter);
        }
        if ((4 & dirtyFlags) != 0) {
            this.backButton.setOnClickListener(this.mCallback4);
        }
    }

    @Override // app.vpn.client.core.shared.main.generated.callback.ClickHandler.Listener
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // There is only one click source, so sourceId is not checked. A null activity means the
        // click is ignored.
        boolean hasServersActivity = false;
        ServersActivity serversActivity = this.mServersActivity;
        if (serversActivity != null) {
            hasServersActivity = true;
        }
        if (hasServersActivity) {
            serversActivity.finishWithResult();
        }
    }
}
