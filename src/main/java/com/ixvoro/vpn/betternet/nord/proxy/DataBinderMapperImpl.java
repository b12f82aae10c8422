/*
 * Connects the three layouts of this module to their generated binding classes, in both
 * directions. getDataBinder turns a layout resource id into a local index of 1 to 3 through
 * layoutIndexById. It then checks that the root view's tag is the expected "layout/<name>_0"
 * string and builds the matching BindingImpl. getLayoutId does the reverse lookup from tag to
 * layout id through LayoutIdMap, and convertBrIdToString turns a numeric variable id back into its
 * name. collectDependencies supplies the base adapters mapper so that layouts not listed here can
 * be resolved there.
 */
package com.ixvoro.vpn.betternet.nord.proxy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityMainBindingImpl;
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ActivityServersBindingImpl;
import com.ixvoro.vpn.betternet.nord.proxy.databinding.ServerItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means "not a
     * layout of this module".
     */
    public static final SparseIntArray layoutIndexById = new SparseIntArray(3);

    static {
        layoutIndexById.put(R.layout.activity_main, 1);
        layoutIndexById.put(R.layout.activity_servers, 2);
        layoutIndexById.put(R.layout.server_item, 3);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // Returns a single dependency, the base adapters mapper from the data binding library.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id from another module yields 0, fails the next test and falls through to
        // return null.
        int localizedLayoutId = layoutIndexById.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // A known layout whose root view has no tag is an error rather than a null result.
                throw new RuntimeException("view must have a tag");
            } else if (localizedLayoutId == 1) {
                if ("layout/activity_main_0".equals(tag)) {
                    return new ActivityMainBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
            } else if (localizedLayoutId == 2) {
                if ("layout/activity_servers_0".equals(tag)) {
                    return new ActivityServersBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_servers is invalid. Received: " + tag);
            } else if (localizedLayoutId != 3) {
                return null;
            } else {
                if ("layout/server_item_0".equals(tag)) {
                    return new ServerItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for server_item is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // None of these layouts is bound from several roots, so this returns null when the array
        // is null or empty, when the layout is unknown, or when the first view is tagged. It
        // throws only when the layout is known and the first view has no tag.
        if (views == null || views.length == 0 || layoutIndexById.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag and an unknown tag both give 0.
        if (tag == null || (tmpVal = LayoutIdMap.layoutIds.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an id that is not in the table.
        return BrIdNames.brIdNames.get(localId);
    }

    public static class BrIdNames {
        /**
         * These ids match the setVariable switches in the bindings: 1 adapter, 2 item, 3
         * mainActivity, 4 serversActivity, 5 viewModel, with 0 used for a whole-object change.
         */
        public static final SparseArray<String> brIdNames = new SparseArray<>(6);

        static {
            brIdNames.put(0, "_all");
            brIdNames.put(1, "adapter");
            brIdNames.put(2, "item");
            brIdNames.put(3, "mainActivity");
            brIdNames.put(4, "serversActivity");
            brIdNames.put(5, "viewModel");
        }
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(3);

        static {
            // Keys must be the same strings that getDataBinder compares against the root tag.
            layoutIds.put("layout/activity_main_0", R.layout.activity_main);
            layoutIds.put("layout/activity_servers_0", R.layout.activity_servers);
            layoutIds.put("layout/server_item_0", R.layout.server_item);
        }
    }
}
