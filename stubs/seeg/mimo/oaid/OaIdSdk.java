// Stand-in for the device's OAID service: registering keeps the application it is read through.
package seeg.mimo.oaid;

import android.app.Application;

public class OaIdSdk {
    static Application application;

    public static void register(Application app) {
        application = app;
    }
}
