/*
 * Sends every layout lookup to the app package's generated mapper, which the constructor registers
 * once.
 */
package androidx.databinding;

/** The app-level mapper that DataBindingUtil loads: joins the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.ixvoro.vpn.betternet.nord.proxy.DataBinderMapperImpl());
    }
}
