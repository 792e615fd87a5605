/*
 * Keeps app state in one shared instance: registration time, open id, ad count, an OAID and an
 * rmAd value, persisted to the "hmov" preferences, plus in-memory shown and request counters for
 * indexes 0 to 5. loadState must run first because it creates the editor that every setter and the
 * OAID success path write through. Setters update the field and then persist it with apply.
 * judgeRate turns the counters into a signal, using per-index bounds from AdConfigHolder.adConfig.
 */
package seeg.mimo.store;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.other.hmov.bean.AdConfig;
import seeg.mimo.config.AdConfigHolder;
import seeg.mimo.oaid.OaIdProvider;
import seeg.mimo.oaid.OaIdSdk;
import seeg.mimo.oaid.OaIdListener;

public class AppStateStore {
    public static AppStateStore instance = new AppStateStore();

    private long regTime = -1;
    private String openId = null;
    private int adNum = 0;
    private String oaId = null;
    public boolean enabled = false;
    private int rmAd = 0;
    private SharedPreferences.Editor editor;
    public boolean paused = false;
    public int[] shownCounts = new int[]{0, 0, 0, 0, 0, 0};
    public int[] requestCounts = new int[]{0, 0, 0, 0, 0, 0};

    public int getAdNum() {
        return adNum;
    }

    // Returns -1 when there is too little data or the ratio is within the configured range,
    // 0 when it is above the range, 1 or 2 (depending on the setting) when it is below.
    public int judgeRate(int enumId) {
        // An a1 of 2 forces 0 before any counter is read.
        if (AdConfigHolder.settings.a1 == 2) return 0;
        int shown = shownCounts[enumId];
        // Fewer than three shown events gives -1, which also keeps the division below from
        // dividing by zero.
        if (shown < 3) return -1;
        int request = requestCounts[enumId];
        int mi, ma;
        // Integer percentage, truncated: with 10 requests and 4 shown, p = 1000 / 4 = 250.
        int p = request * 100 / shown;
        AdConfig adConfig = AdConfigHolder.adConfig;
        if (enumId == 2) {
            mi = adConfig.d8;
            ma = adConfig.d9;
        } else if (enumId == 3) {
            mi = adConfig.d10;
            ma = adConfig.d11;
        } else if (enumId == 4) {
            mi = adConfig.d12;
            ma = adConfig.d13;
        } else if (enumId == 5) {
            mi = adConfig.d14;
            ma = adConfig.d15;
        } else {
            mi = adConfig.d4;
            ma = adConfig.d5;
        }
        if (p < mi) {
            return AdConfigHolder.settings.a1 == 1 ? 1 : 2;
        }
        if (p > ma) return 0;
        return -1;
    }

    public void countEvent(int enumId, int isShow) {
        // Any isShow other than 1 counts as a request; an enumId outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        if (isShow == 1)
            shownCounts[enumId]++;
        else
            requestCounts[enumId]++;
    }

    public void setRegTime(long time) {
        // A time of 0 means the current clock time, and that resolved value is what gets stored.
        if (time == 0) {
            regTime = System.currentTimeMillis();
        } else
            this.regTime = time;
        editor.putLong("reg_time", regTime);
        editor.apply();
    }

    public void loadState(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("hmov", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // A missing key loads as 0, replacing the in-memory default of -1.
        regTime = sharedPreferences.getLong("reg_time", 0);
        openId = sharedPreferences.getString("open_id", "-1");
        adNum = sharedPreferences.getInt("ad_num", 0);
        oaId = sharedPreferences.getString("oa_id", null);
        rmAd = sharedPreferences.getInt("rm_ad", 1320);
    }

    public interface OaIdCallback {
        public void onResult(String id);
    }

    public void fetchOaId(Activity activity, OaIdCallback callback) {
        // A cached id returns at once. Only a success is cached and stored, so after an error the
        // next call queries the provider again.
        if (!TextUtils.isEmpty(oaId)) {
            callback.onResult(oaId);
            return;
        }
        OaIdSdk.register(activity.getApplication());
        OaIdProvider.fetchOaId(activity, new OaIdListener() {
            @Override
            public void onSuccess(String id) {
                // The caller's callback runs before the id is written to preferences.
                oaId = id;
                callback.onResult(id);
                editor.putString("oa_id", id);
                editor.apply();
            }

            @Override
            public void onError(Exception e) {
                callback.onResult(null);
            }
        });
    }

    public void setOpenId(String id) {
        openId = id;
        editor.putString("open_id", id);
        editor.apply();
    }

    public String getOpenId() {
        // The stored string "null" reads as a real null, while a null field reads as "-1".
        if ("null".equals(openId)) {
            return null;
        }
        return openId == null ? "-1" : openId;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
        editor.putInt("ad_num", adNum);
        editor.apply();
    }

    public long getRegTime() {
        return regTime;
    }

    public void setRmAd(int rm) {
        this.rmAd = rm;
        editor.putInt("rm_ad", rm);
        editor.apply();
    }

    public int getRmAd() {
        return this.rmAd;
    }
}
