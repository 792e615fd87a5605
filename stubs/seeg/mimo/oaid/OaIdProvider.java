// Stand-in for the device's OAID service: reads the id from the device's global setting "oaid".
package seeg.mimo.oaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class OaIdProvider {
    public static void fetchOaId(Context context, OaIdListener listener) {
        String id = Settings.Global.getString(OaIdSdk.application.getContentResolver(), "oaid");
        if (TextUtils.isEmpty(id)) {
            listener.onError(new IllegalStateException("no OAID on this device"));
        } else {
            listener.onSuccess(id);
        }
    }
}
