/*
 * Supplies the dropdown for ActBusca's address box by geocoding the typed text in the background.
 * Each setAddressList call cancels the running lookup and starts a new one. The finished task
 * replaces addressList and refreshes the dropdown, and getItem formats each Address as a row
 * string.
 */
package weltarex.agt.ecorutas.baseviews.dir.busca;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;

import java.util.ArrayList;
import java.util.List;

public class PostalAddressAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    /**
     * Replaced as a whole by each finished lookup; ActBusca reads it by row position.
     */
    private List<Address> addressList;
    private Geocoder geocoder;
    private LoadAddressAsyncTask currentTask;
    private static final String TAG = "PostalAddressAdapter";
    private EcorutasApp context;

    public PostalAddressAdapter(@NonNull EcorutasApp context) {
        super(context, R.layout.search_location_autocompletetextview_item);
        this.context = context;

        geocoder =context.getServicio().getGeoCoder();

        addressList = new ArrayList<>();
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(String searchWord) {
        if (currentTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a slow earlier query cannot overwrite
            // newer results.
            currentTask.cancel(true);
            currentTask = null;
        }
        currentTask = new LoadAddressAsyncTask();
        currentTask.execute(searchWord);
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public String getItem(int position) {
        String s = null;
        try {
            Address addr = addressList.get(position);
            // Example: line "Calle Mayor 1", sub-admin area "Madrid" and country "España" give
            // "Calle Mayor 1 - Madrid(España)". Any exception leaves the row as null.
            s = addr.getAddressLine(0) + " - " + addr.getSubAdminArea() + "(" + addr.getCountryName() + ")";
        } catch (Exception e) {
        }
        return s;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class LoadAddressAsyncTask extends AsyncTask<String, Void, List<Address>> {
        private static final int MAX_RESULTS = 5;

        @Override
        protected List<Address> doInBackground(String... strings) {
            List<Address> result = new ArrayList<>();
            try {
                String pais=context.getServicio().getPais();
                // servicio's country string is appended after a comma to narrow the search, and at
                // most five matches come back. On any failure the empty list is returned, which
                // clears the dropdown.
                result = geocoder.getFromLocationName(strings[0]+","+pais, MAX_RESULTS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<Address> result) {
            // A geocoder with no match may answer null, which clears the dropdown too.
            addressList = result != null ? result : new ArrayList<Address>();
            // updating dropdown to show the results
            notifyDataSetChanged();
        }
    }
}
