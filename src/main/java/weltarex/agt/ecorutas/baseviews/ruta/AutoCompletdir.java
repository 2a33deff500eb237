/*
 * Wraps an existing AutoCompleteTextView on the Actonrute screen, found by the view id passed in,
 * and turns typed text into database suggestions for the route start or end. Touching the field
 * arms the search and clears the placeholder text. After that, each insertion queries
 * actonrute.servicio with the full text and sets a new cursor adapter. Picking a suggestion copies
 * its text into the field and passes the row's PlaceLocation to actonrute.newDestino, marked
 * INICIO or DESTINO according to the tag chosen from the id.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.database.Cursor;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.dir.busca.PostalAddressAdapter;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;

public class AutoCompletdir extends AppCompatAutoCompleteTextView implements View.OnKeyListener,View.OnTouchListener,AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener, TextWatcher {

    String  tag =null;
    /**
     * Static, so both instances share it: it holds whichever cursor adapter either field built
     * last, and onItemSelected reads from it.
     */
    private static AutoCompletAdapter mAdapter;

    /**
     * Stays false until the first touch, so text set by code before the user touches the field,
     * such as through setnewText, starts no search.
     */
    private Boolean controluser=false;
    Actonrute actonrute;
    int tipo;
    String c;
    AutoCompleteTextView tx;
    private PostalAddressAdapter adapter;

    /**
     * verini is a view id in the activity's layout, not a view. The listeners are attached to the
     * looked-up field tx.
     */
    public AutoCompletdir(Actonrute act,int verini) {
        super(act);
        actonrute = act;
        tipo=verini;
        tx = (AutoCompleteTextView) actonrute.findViewById(verini);
        tx.setTypeface(actonrute.myapp.getfonttit());
        settagv();
        tx.setOnTouchListener(this);
        tx.setOnItemClickListener(this);
        tx.addTextChangedListener(this);
    }

    public void loadadaptercp(){
        adapter = new PostalAddressAdapter(actonrute.myapp);
        tx.setAdapter(mAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // i2 is the number of characters about to be inserted, so pure deletions trigger no query.
        if(i2 > 0 && controluser ) {
            bucacursor();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // The same rule as beforeTextChanged applies here: only insertions made after the first
        // touch query the database.
        if(i2 > 0 && controluser) {
            bucacursor();

        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }




    public void bucacursor(){
        tx = (AutoCompleteTextView) actonrute.findViewById(tipo);
        String datos = tx.getText().toString();
        // The query uses the whole current text, not just the new characters. A null cursor falls
        // back to loadadaptercp.
        Cursor c = actonrute.servicio.autotextbuscaBD(datos);
        if(c!=null) {
            mAdapter = new AutoCompletAdapter(actonrute,c);
            tx.setAdapter( mAdapter );
        } else {
            loadadaptercp();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TextView v = (TextView) view.findViewById(android.R.id.text1);
        String datos = v.getText().toString();
        actonrute.tolog(" autocomplete onItemClick "+tag+"  --- "+datos);
        tx.setText(datos);
        // Each row view must carry a PlaceLocation as its tag. The field's tag decides which role
        // that location is given before it is passed on.
        PlaceLocation  placeloc = (PlaceLocation) view.getTag();
        if(tag.contentEquals("fin")) {
            actonrute.tolog(" autocomplete onItemClick ok fin entre"+tag+"  --- "+datos);
            placeloc.setTipo("DESTINO");
            actonrute.newDestino(placeloc);
        } else {
            placeloc.setTipo("INICIO");
            actonrute.newDestino(placeloc);
            actonrute.tolog(" autocomplete onItemClick OK INICIO "+tag+"  --- "+datos);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String datos = mAdapter.val(i);
        actonrute.tolog(" autocomplete onItemSelected"+datos);
        tx.setText(datos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }



    private void settagv(){
        actonrute.tolog(" autocomplete settag tipo"+tipo);
        actonrute.tolog(" autocomplete settag ini"+R.id.verini);
        // Only the start field's id gives "ini"; any other id is treated as the destination field.
        if(tipo==(R.id.verini)) {
            actonrute.tolog(" autocomplete settag ini ok"+R.id.verini);
            tag="ini";
        }else {
            tag="fin";
        }
    }
    public void setnewText(String dirinicio){
        tx.setText(dirinicio);
    }
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        actonrute.tolog(" autocomplete on key action"+keyEvent.getAction());
        if(keyEvent.getAction()==KeyEvent.ACTION_UP){
            bucacursor();
        }
        return false;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        String datos = tx.getText().toString();
        actonrute.tolog(" autocomplete onTouch"+datos);
        // This arms the text watchers. Returning false lets the touch continue to normal handling,
        // so the dropdown and cursor still respond.
        controluser=true;
        if(datos.contentEquals("INICIO")|| datos.contentEquals("Introduce destino")) {

            tx.setText("");
        }
        return false;
    }
    public String getresult(){
        // Spaces become plus signs for use in a query string; for example, "a b c" gives "a+b+c".
        return tx.getText().toString().replace(" ","+");
    }
}
