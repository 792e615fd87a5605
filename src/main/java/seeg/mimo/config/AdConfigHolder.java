package seeg.mimo.config;

import com.other.hmov.bean.AdConfig;

// Holds the config that judgeRate reads; the app sets the fields of these instances.
public class AdConfigHolder {
    public static AdConfig adConfig = new AdConfig();
    public static Settings settings = new Settings();

    public static class Settings {
        public int a1;
    }
}
