/*
 * Creates and holds the app's local SQLite database "ecorutas". It has seven tables: updates,
 * radars, gas stations, favourites, destinations, routes and incidents. The constructor opens one
 * writable handle and stores it in a static field that every instance shares. The insert, update
 * and delete methods all go through that handle, so a LocationsBd must be constructed before any
 * of them is called. onCreate, onUpgrade and resettotal build the same seven tables from the
 * CREATE strings below, so a schema change made in one of those strings reaches all three paths.
 */
package weltarex.agt.ecorutas.data.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import java.util.Date;

public class LocationsBd extends SQLiteOpenHelper {

	private static final String TAG = "radars";
	/**
	 * Schema version passed to SQLiteOpenHelper; raising it makes the next open run onUpgrade,
	 * which drops and recreates every table and so discards all stored rows.
	 */
	private static int version = 8;

	String sqlCreateradar = "CREATE TABLE RADARS ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + " X REAL, "
			+ " Y REAL, " + " TYPE TEXT, " + " SPEED TEXT, "
			+ " DirType TEXT, " + " Direction TEXT " + "   )";

	String sqlCreategas = "CREATE TABLE GAS ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " nombre TEXT, "
			+ " dir TEXT, "
			+ " loc TEXT, "
			+ " mun TEXT, "
			+ " cp TEXT, "
			+ " prov TEXT, "
			+ " lat REAL, "
			+ " lon REAL, "
			+ " margen TEXT, "
			+ " horario TEXT, "
			+ " gas95 REAL, "
			+ " gas98 REAL, "
			+ " gasa REAL, "
			+ " gasanew REAL, "
			+ " biodiesel REAL, "
			+ " gasetanol REAL, "
			+ " dis REAL " + "   )";

	/**
	 * favoritos and destinos use the same column layout. The inserts below overwrite the fecha
	 * default with Date.toString() text, so fecha holds text rather than the default timestamp.
	 */
	String sqlCreatefav = "CREATE TABLE favoritos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " clase TEXT, "
			+ " nombre TEXT, "
			+ " lat REAL, "
			+ " lon REAL, "
			+ " fecha TIMESTAMP NOT NULL DEFAULT current_timestamp " + " )";

	String sqlCreateul = "CREATE TABLE destinos (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " clase TEXT, "
			+ " nombre TEXT, "
			+ " lat REAL, "
			+ " lon REAL, "
			+ " fecha TIMESTAMP NOT NULL DEFAULT current_timestamp " + " )";

	String sqlCreateloc;

	String sqlCreateup = "CREATE TABLE updates (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " clase TEXT, "
			+ " categoria TEXT, "
			+ " fecha TIMESTAMP NOT NULL DEFAULT current_timestamp " + " )";

	String sqlrutas = "CREATE TABLE RUTAS ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ " nombre TEXT, "
			+ " inicio TEXT, "
			+ " fin TEXT, "
			+ " datos TEXT, "
			+ " numrutas INTEGER, "
			+ "dirini TEXT,"
			+ "dirfin TEXT,"
			+ "optionruta INTEGER,"
			+ "distancia INTEGER,"
			+ "coste INTEGER,"
			+ "lati REAL, "
			+ " loni REAL,"
			+ "latf REAL, "
			+ " lonf REAL ,"
			+ "clase TEXT "
			+ " )";

	String sqlincidencias = "CREATE TABLE incidencias ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "idnodo TEXT,"
			+ "adarea TEXT,"
			+ "date TEXT,"
			+ "tipo TEXT,"
			+ "tipodelay TEXT,"
			+ "dirrelativa TEXT,"
			+ "grouploc TEXT,"
			+ "grouploctipo TEXT,"
			+ "impacto TEXT,"
			+ "alat REAL,"
			+ "alon REAL,"
			+ "blat REAL,"
			+ "blon REAL,"
			+ "tprlinloc TEXT,"
			+ "tpgdir TEXT,"
			+ "roadName TEXT"
			+ ") ";
	
	/**
	 * Static handle shared by all instances and set once by getdb(). Methods that do not call
	 * getdb() themselves rely on a constructor having already set it.
	 */
	private static SQLiteDatabase db;

	/**
	 * getWritableDatabase() inside getdb() is what makes the framework run onCreate when no
	 * database file exists, or onUpgrade when the stored version differs.
	 */
	public LocationsBd(Context context) {
		super(context, "ecorutas", null, version);
		tolog("bd creada");
		getdb();
	}
	
	/**
	 * Only the first call across all instances opens the database; later calls find db set and do
	 * nothing.
	 */
	public void getdb() {
		if(db==null)
			db = getWritableDatabase();
	}

	/**
	 * The framework runs this on the fresh database passed in, not on the static field, so the
	 * tables exist before the constructor stores the handle.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		tolog(" onCreate ()");
		db.execSQL(sqlCreateup);
		db.execSQL(sqlCreateradar);
		db.execSQL(sqlCreategas);
		db.execSQL(sqlCreatefav);
		db.execSQL(sqlCreateul);
		db.execSQL(sqlrutas);
		db.execSQL(sqlincidencias);
		
	}

	/**
	 * Adds one GAS row on every call with no duplicate check, so calling it twice with the same
	 * station gives two rows. The parameter order (gasa before gas95) differs from the table's
	 * column order, but each value is stored by column name.
	 */
	public void newgas(String nombre, String dir, String loc, String mun,
			String cp, String prov, double lat, double lon, String margen,
			String horario, double gasa, double gasanew, double gas95,
			double gas98, double biodiesel, double gasetanol, double dis) {

		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("nombre", nombre);
		nuevoRegistro.put("dir", dir);
		nuevoRegistro.put("loc", loc);
		nuevoRegistro.put("mun", mun);
		nuevoRegistro.put("cp", cp);
		nuevoRegistro.put("prov", prov);
		nuevoRegistro.put("lat", lat);
		nuevoRegistro.put("lon", lon);
		nuevoRegistro.put("margen", margen);
		nuevoRegistro.put("horario", horario);
		nuevoRegistro.put("gasa", gasa);
		nuevoRegistro.put("gasanew", gasanew);
		nuevoRegistro.put("gas95", gas95);
		nuevoRegistro.put("gas98", gas98);
		nuevoRegistro.put("biodiesel", biodiesel);
		nuevoRegistro.put("gasetanol", gasetanol);
		nuevoRegistro.put("dis", dis);

		db.insert("GAS", null, nuevoRegistro);

	}

	/**
	 * Writes only the dis column, on the row whose _id equals the station's getIdbd(); every other
	 * column keeps its value.
	 */
	public void updategas(Gasolinera g) {
		String idserver = g.getIdbd();
		tolog(" update gas id " + idserver);
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("dis", g.getDistancia());

		db.update("GAS", nuevoRegistro,
				"_id=" + idserver, null);

	}

	/**
	 * Keeps at most one destination per clase: rows with the same clase are deleted first, then
	 * the new one is inserted. Calling it twice with the same clase leaves one row holding the
	 * second call's values.
	 */
	public void newdestino(String nombre,String clase, double lat, double lon) {

		Date hoy = new Date();

		Log.d(TAG, "nueva localizacion en bd" + nombre);
		Log.d(TAG, "nueva localizacion en bd" + clase);
		// eliminar previa localizacion

			db.execSQL("DELETE FROM destinos WHERE clase=?", new Object[] { clase });

		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("nombre", nombre);
		nuevoRegistro.put("clase",clase);
		nuevoRegistro.put("lat", lat);
		nuevoRegistro.put("lon", lon);
		nuevoRegistro.put("fecha", hoy.toString());

		db.insert("destinos", null, nuevoRegistro);

		Log.d(TAG, "nueva localizacion en bd" + nombre);
	}
	
	/**
	 * Favourites are keyed by the address text from getDir(): saving the same address again
	 * replaces the earlier row. getLat() and getLon() are unboxed with doubleValue(), so a null
	 * coordinate throws NullPointerException before anything is inserted.
	 */
	public void newfavorito(PlaceLocation pl){

		Date hoy = new Date();
		getdb();
		// eliminar previa localizacion

			db.execSQL("DELETE FROM favoritos WHERE nombre=?", new Object[] { pl.getDir() });


		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("nombre", pl.getDir());
		nuevoRegistro.put("clase", "FAVORITOS");
		nuevoRegistro.put("lat", pl.getLat().doubleValue());
		nuevoRegistro.put("lon", pl.getLon().doubleValue());
		nuevoRegistro.put("fecha", hoy.toString());

		db.insert("favoritos", null, nuevoRegistro);

		Log.d(TAG, "nueva favorito en bd" + pl.getDir());
		
	}


	/**
	 * Each call inserts a new RUTAS row and deletes nothing, so saving a route under an existing
	 * name leaves two rows with that name.
	 */
	public void newruta(GestorRuta datos){

		Date hoy = new Date();
		getdb();

		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("nombre", datos.getName());
		nuevoRegistro.put("inicio", datos.getDirinicio());
		nuevoRegistro.put("fin", datos.getDirfin());
		nuevoRegistro.put("datos", datos.getAllrutadata());
		nuevoRegistro.put("clase", "RUTA");
		nuevoRegistro.put("numrutas", datos.getNumrutas());
		nuevoRegistro.put("distancia", datos.getDistanciakm());
		nuevoRegistro.put("coste", datos.getCosteviaje());
		nuevoRegistro.put("optionruta", datos.getOptionruta());
		nuevoRegistro.put("lati", datos.getLati());
		nuevoRegistro.put("loni", datos.getLoni());
		nuevoRegistro.put("latf", datos.getLatf());
		nuevoRegistro.put("lonf", datos.getLonf());
		
		db.insert("RUTAS", null, nuevoRegistro);

		Log.d(TAG, "nueva ruta en bd" + hoy);
		
	}

	/**
	 * Returns the _id, as a string, of the first row the query yields for this route name, or null
	 * when no row matches. A null name becomes the literal "null" through String.valueOf and so
	 * matches only a route stored under that text.
	 */
	public String getIdbdrutasel(GestorRuta rutaactual) {
		String id=null;
		
		Cursor datos = db.rawQuery(
				"SELECT _id FROM RUTAS where nombre=?",
				new String[] { String.valueOf(rutaactual.getName()) });

		if (datos.moveToFirst()) {

			id = datos.getString(0);
		}
		datos.close();
		return id;
	}

	/**
	 * Changes only optionruta on the row whose _id is idbd; getIdbdrutasel supplies that id from
	 * the route name.
	 */
	public void updateinforuta(GestorRuta rutaactual, String idbd) {

		tolog(" updateruta id " + idbd);
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("optionruta", rutaactual.getOptionruta());
		
		db.update("RUTAS", nuevoRegistro, "_id=" + idbd,
				null);

		
	}

	/**
	 * Removes the single RUTAS row whose _id is idbd.
	 */
	public void delruta(GestorRuta rutaactual, String idbd) {

		tolog(" delruta id " + idbd);
		
		db.delete("RUTAS", "_id=" + idbd,null);
		
		
	}

	/**
	 * Inserts a new incidencias row on every call and never modifies an existing row, so repeated
	 * loads pile up until delincidencias() empties the table.
	 */
	public void updateIncidencia(Incidencia ollin) {

		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("idnodo", ollin.getIdnodo());
		nuevoRegistro.put("adarea", ollin.getAdarea());
		nuevoRegistro.put("date", ollin.getDate());
		nuevoRegistro.put("tipo", ollin.getTipo());
		nuevoRegistro.put("tipodelay", ollin.getDelaysType());
		nuevoRegistro.put("dirrelativa", ollin.getDirectionRelative());
		nuevoRegistro.put("grouploc", ollin.getGroupOfLocations());
		nuevoRegistro.put("grouploctipo", ollin.getGroupOfLocationstipo());
		nuevoRegistro.put("impacto", ollin.getImpacto());
		nuevoRegistro.put("alat", ollin.getPointalat());
		nuevoRegistro.put("alon", ollin.getPointalon());
		nuevoRegistro.put("blat", ollin.getPointblat());
		nuevoRegistro.put("blon", ollin.getPointblon());
		nuevoRegistro.put("roadName", ollin.getRoadName());
		nuevoRegistro.put("tprlinloc", ollin.getTpeglinearLocation());
		nuevoRegistro.put("tpgdir", ollin.getTpegDirection());

		db.insert("incidencias", null, nuevoRegistro);

		Log.d(TAG, "nueva incidencia en bd");
		
	}
	public void newradar(double x, double y, String TYPE, String SPEED,
			String DirType, String Direction) {
		// The lower-case x and y name the X and Y columns, because SQLite column names are
		// case-insensitive.
		db.execSQL("INSERT INTO RADARS (x,y,TYPE,SPEED,DirType,Direction) VALUES (?,?,?,?,?,?)",
				new Object[] { x, y, TYPE, SPEED, DirType, Direction });
	}
	

	/**
	 * These DELETE methods remove every row but keep the table and its schema, unlike resetgas and
	 * resettotal, which recreate tables.
	 */
	public void delincidencias() {

		db.execSQL("DELETE FROM incidencias ");

	}

	public void delradars() {
		db.execSQL("DELETE FROM RADARS ");

	}
	public void delrutas() {
		db.execSQL("DELETE FROM RUTAS ");

	}
	public void delgas() {
		db.execSQL("DELETE FROM GAS ");

	}
	
	public void deldestinos() {
		db.execSQL("DELETE FROM destinos ");

	}


	/**
	 * Dropping and recreating GAS also restores its schema from sqlCreategas, not only its
	 * contents.
	 */
	public void resetgas() {
		db.execSQL("DELETE FROM GAS ");
		db.execSQL("DROP TABLE IF EXISTS GAS");
		db.execSQL(sqlCreategas);
	}
	public void resetfav() {
		db.execSQL("DELETE FROM favoritos ");
	}
	public void resetdestinos() {
		db.execSQL("DELETE FROM destinos ");
	}
	

	/**
	 * Runs the same drop-and-create sequence as onUpgrade, but on the shared handle, so all seven
	 * tables come back empty. Dropping "rutas" removes RUTAS because SQLite table names are
	 * case-insensitive.
	 */
	public void resettotal() {
		db.execSQL("DROP TABLE IF EXISTS updates");
		db.execSQL("DROP TABLE IF EXISTS RADARS");
		db.execSQL("DROP TABLE IF EXISTS GAS");
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		db.execSQL("DROP TABLE IF EXISTS destinos");
		db.execSQL("DROP TABLE IF EXISTS rutas");
		db.execSQL("DROP TABLE IF EXISTS incidencias");
		db.execSQL(sqlCreateup);
		db.execSQL(sqlCreateradar);
		db.execSQL(sqlCreategas);
		db.execSQL(sqlCreatefav);
		db.execSQL(sqlCreateul);
		db.execSQL(sqlrutas);
		db.execSQL(sqlincidencias);
	}

	/**
	 * Ignores oldVersion and newVersion: any version change wipes every table instead of migrating
	 * rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL("DROP TABLE IF EXISTS updates");
		db.execSQL("DROP TABLE IF EXISTS RADARS");
		db.execSQL("DROP TABLE IF EXISTS GAS");
		db.execSQL("DROP TABLE IF EXISTS favoritos");
		db.execSQL("DROP TABLE IF EXISTS destinos");
		db.execSQL("DROP TABLE IF EXISTS rutas");
		db.execSQL("DROP TABLE IF EXISTS incidencias");

		db.execSQL(sqlCreateup);
		db.execSQL(sqlCreateradar);
		db.execSQL(sqlCreategas);
		db.execSQL(sqlCreatefav);
		db.execSQL(sqlCreateul);
		db.execSQL(sqlrutas);
		db.execSQL(sqlincidencias);

	}
	
	/**
	 * Logs under the tag "Ecorutas" with a fixed prefix, apart from the "radars" TAG used by the
	 * Log.d calls elsewhere in this class.
	 */
	public void tolog(String mensage) {

		Log.d("Ecorutas","BBDA  ----" + mensage);

	}

}
