package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CountryUtilsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony =
            shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void theSimCountryComesFirstAndKeepsTheFirstEntryOfTwoOrMoreCharacters() {
        telephony.setSimCountryIso("us");
        assertEquals("US", CountryUtils.getCountryCode(context));

        telephony.setSimCountryIso("x,fr,de");
        assertEquals("FR", CountryUtils.getCountryCode(context));

        telephony.setSimCountryIso("x,y");
        assertEquals("X,Y", CountryUtils.getCountryCode(context));
    }

    @Test
    public void withoutASimCountryTheDefaultLocaleThenTheConfigurationLocale() {
        telephony.setSimCountryIso("");
        Locale.setDefault(new Locale("de", "DE"));
        assertEquals("DE", CountryUtils.getCountryCode(context));

        RuntimeEnvironment.setQualifiers("en-rGB");
        Locale.setDefault(new Locale("de"));
        assertEquals("GB", CountryUtils.getCountryCode(context));
    }
}
