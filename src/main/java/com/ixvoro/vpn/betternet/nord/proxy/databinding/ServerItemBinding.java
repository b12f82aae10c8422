/*
 * Base binding for one row of the server list. It exposes the flag image and holds the bindable
 * ServerLocation that the implementation renders.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.server.model.ServerLocation;

public abstract class ServerItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView flagImage;
    @Bindable
    public ServerLocation mItem;

    @Nullable
    public ServerLocation getItem() {
        return mItem;
    }

    public abstract void setItem(@Nullable ServerLocation serverLocation);

    /**
     * The implementation passes 0 local fields, because the item is not observed.
     */
    public ServerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView flagImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flagImage = flagImage;
    }
}
