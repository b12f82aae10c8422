package testhost;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** The host device's system settings, with the ANDROID_ID that every real device has. */
@Implements(Settings.System.class)
public class DeviceIdShadow extends ShadowSettings.ShadowSystem {
    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        if (Settings.Secure.ANDROID_ID.equals(name)) return "5f3c1a2b9d7e4f60";
        return ShadowSettings.ShadowSystem.getStringForUser(cr, name, userHandle);
    }
}
