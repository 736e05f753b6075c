// Stand-in helper of the push SDK stand-ins in stubs/: tells from android.os.Build whether the phone is of a
// maker whose push service it stands in for, and keeps the app's token for that service in its SharedPreferences.
package pushstub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class PhoneService {
    private final String name;
    private final String[] makers;

    public PhoneService(String name, String... makers) {
        this.name = name;
        this.makers = makers;
    }

    /** True when Build.BRAND or Build.MANUFACTURER names one of the makers, case aside. */
    public boolean present() {
        for (String maker : makers) {
            if (maker.equalsIgnoreCase(Build.BRAND) || maker.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    /** The kept token, or a new random one that is kept from now on. */
    public synchronized String register(Context ctx) {
        String token = token(ctx);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(ctx).edit().putString(name, token).commit();
        }
        return token;
    }

    public String token(Context ctx) {
        return prefs(ctx).getString(name, null);
    }

    public void clear(Context ctx) {
        prefs(ctx).edit().remove(name).commit();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("push_stand_ins", Context.MODE_PRIVATE);
    }
}
