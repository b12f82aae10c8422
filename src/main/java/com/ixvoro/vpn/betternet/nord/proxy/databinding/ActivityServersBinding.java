/*
 * Base binding for the server list screen. It holds the ListView and two bindable variables: the
 * ServerListAdapter that fills the list and the ServersActivity that handles the back click. The
 * implementation supplies the setters, which also mark the binding dirty.
 */
package com.ixvoro.vpn.betternet.nord.proxy.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.vpn.betternet.nord.proxy.ui.servers.ServersActivity;

import app.vpn.servers.adapter.ServerListAdapter;

public abstract class ActivityServersBinding extends ViewDataBinding {
    @Bindable
    public ServerListAdapter mAdapter;
    @Bindable
    public ServersActivity mServersActivity;
    @NonNull
    public final ListView serversList;

    @Nullable
    public ServerListAdapter getAdapter() {
        return mAdapter;
    }

    @Nullable
    public ServersActivity getServersActivity() {
        return mServersActivity;
    }

    public abstract void setAdapter(@Nullable ServerListAdapter adapter);

    public abstract void setServersActivity(@Nullable ServersActivity serversActivity);

    /**
     * serversTitle is received but not stored as a field.
     */
    public ActivityServersBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView serversList, TextView serversTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.serversList = serversList;
    }
}
