/*
 * The device's geocoder on the host: answers both address and place-name look-ups with the
 * addresses a test gives it (Robolectric's own geocoder shadow only answers the listener forms).
 */
package stubdevice;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    public static List<Address> answers = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(answers.subList(0, Math.min(maxResults, answers.size())));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        return getFromLocation(0, 0, maxResults);
    }

    @Resetter
    public static void reset() {
        answers = new ArrayList<>();
    }
}
