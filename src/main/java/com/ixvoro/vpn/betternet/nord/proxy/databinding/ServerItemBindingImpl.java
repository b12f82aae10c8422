/*
 * Renders one ServerLocation as a list row: the flag comes from the item's name, the text from its
 * service name, and a mark is shown only when isChoice is true. The dirty bits are 1 for the item
 * and 2 for full invalidation. executeBindings reads the item's getters once per pass, and because
 * changes inside the ServerLocation are not observed, a row refreshes only when setItem is called
 * again.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.common.CountryFlagBinding;
import app.server.model.ServerLocation;

public class ServerItemBindingImpl extends ServerItemBinding {
    @NonNull
    public final ConstraintLayout mboundView0;
    @NonNull
    public final TextView mboundView2;
    public long mDirtyFlags;
    @NonNull
    public final ImageView mboundView3;

    public ServerItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Every view in the row carries a binding, so no id table is needed and all four slots
        // come from tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ServerItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observed fields.
        super(bindingComponent, root, 0, (ImageView) bindings[1]);
        this.mDirtyFlags = -1;
        this.flagImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone falls inside mask 3, so the first pass renders the row.
            this.mDirtyFlags = 2;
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
        // Only id 2, "item" in the mapper's table, is accepted.
        if (2 != variableId) {
            return false;
        }
        setItem((ServerLocation) variable);
        return true;
    }

    @Override // com.ixvoro.vpn.betternet.nord.proxy.databinding.ServerItemBinding
    public void setItem(@Nullable ServerLocation item) {
        this.mItem = item;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(2);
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
            dirtyFlags = this.mDirtyFlags;
            // The flags are snapshot and cleared under the lock.
            this.mDirtyFlags = 0;
        }
        ServerLocation item = this.mItem;
        String serverFlagName = null;
        boolean isSelected = false;
        // 3 means the item changed or everything was invalidated.
        long itemChanged = dirtyFlags & 3;
        String serverName;
        if (itemChanged != 0) {
            // A null item leaves the flag name and text null and isSelected false, so the mark is
            // hidden.
            if (item != null) {
                serverFlagName = item.getName();
                serverName = item.getServiceName();
                isSelected = item.isChoice();
            } else {
                serverName = null;
            }
            if (itemChanged != 0) {
                // A selected item ORs in 8 and any other item ORs in 4. Only mask 3 is checked
                // afterwards.
                dirtyFlags |= isSelected ? 8 : 4;
            }
        } else {
            serverName = null;
        }
        if ((3 & dirtyFlags) != 0) {
            CountryFlagBinding.setCountryFlag(this.flagImage, serverFlagName);
            TextViewBindingAdapter.setText(this.mboundView2, serverName);
            // the selection mark is shown only for the chosen server
            this.mboundView3.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }
}
