/*
 * Wraps the app's private preferences file named by TAG, storing every setting as a string and
 * committing each change at once through one shared editor; getpref yields an empty string for any
 * name never set.
 */
package weltarex.agt.ecorutas.data.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import weltarex.agt.ecorutas.EcorutasApp;

public class Gesapp {
    private static final String TAG = "ecorutas";
    private EcorutasApp mycontexto;
    private SharedPreferences prefs;
    private String version;
    private SharedPreferences.Editor editor;


    public Gesapp(EcorutasApp contexto) {
        mycontexto=contexto;
        prefs = mycontexto.getSharedPreferences(TAG,Context.MODE_PRIVATE);
        editor = prefs.edit();
        String domicilio=getpref("domicilio");
        Log.d(TAG,"INICIANDO "+domicilio);
        if (domicilio!=null){
            Log.d(TAG,"reset ");
        }
        // Both values are rewritten on every construction, replacing whatever was stored.
        setpref("version","3.4.5");
        setpref("radio","10000");






    }

    /**
     * The removal goes through a fresh editor and commits before setpref writes "init" through the
     * shared one.
     */
    public void reset(){
        prefs.edit().remove("servicio").commit();
        setpref("servicio","init");
    }
    public void setpref(String nombre,String Valor){
        this.editor.putString(nombre,Valor);
        this.editor.commit();
    }
    public String getpref(String nombre){
        return prefs.getString(nombre, "");
    }
    public void delpref(String nombre){
        this.editor.remove(nombre);
        this.editor.commit();
    }
    public void resetpref(){
        this.editor.clear();
        this.editor.commit();
    }

}
