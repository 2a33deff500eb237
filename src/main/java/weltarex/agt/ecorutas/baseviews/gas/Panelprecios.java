/*
 * Drives the fuel price panel of the Actgas screen. It asks the activity's servicio for the
 * highest and lowest stored price of the chosen fuel and maps that range, in cents, onto a price
 * seek bar. It then writes the chosen price, tank cost, saving and radius into txgas. Moving
 * either bar calls actgas.preparegas and rewrites the summary. loadpanel must run before
 * verprecios and setpanel, which use the views it binds.
 */
package weltarex.agt.ecorutas.baseviews.gas;

import android.database.Cursor;
import android.widget.SeekBar;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;

public class Panelprecios {

	Actgas actgas;
	/**
	 * Price range of the chosen fuel in euros; when the query returns no row these keep their
	 * previous values, initially 0 and 10.
	 */
	double maxPrice = 0;
	double minPrice = 10;
	/**
	 * Search radius in metres.
	 */
	private int radio = 10000;

	private String combustible;
	private String dategas;
	private int max = 0;
	private int min = 0;
	private SeekBar bardistancia;
	private SeekBar barraprecios;
	double intervaloprecios;
	/**
	 * Searched price in euros, derived from the price bar as minPrice + progress/100.
	 */
	double preciobuscado;
	private TextView txgas;
	private TextView minpr;
	private TextView maxpr;
	private int tipocombustible;

	public Panelprecios(final Actgas act, final String date, final String fuel, final int radius) {
		this.actgas = act;
		this.dategas = date;
		this.combustible = fuel;
		// Decoded before verprecios because campocombustible picks the queried column from it.
		this.tipocombustible = this.decodecombustible(this.combustible);
		this.radio = radius;
		this.loadpanel();
		this.verprecios();
	}

	public void update(final String combustible, final int radio) {
		this.combustible = combustible;
		this.tipocombustible = this.decodecombustible(this.combustible);
		this.radio = radio;
		this.verprecios();
		// Runs after verprecios so the summary uses the new range and price.
		this.setpanel();
	}

	private void loadpanel() {
		this.txgas = this.actgas.findViewById(R.id.txgas);
		this.minpr = this.actgas.findViewById(R.id.txprmin);
		this.maxpr = this.actgas.findViewById(R.id.txprmax);
		this.txgas.setTypeface(this.actgas.mifontit);
		this.barraprecios = this.actgas.findViewById(R.id.barprecio);
		this.barraprecios.setContentDescription("precios");
		this.barraprecios.setOnSeekBarChangeListener(new PriceSeekListener());

		this.bardistancia = this.actgas.findViewById(R.id.bardistancia);
		this.bardistancia.setContentDescription("distancia");
		this.bardistancia.setActivated(true);
		this.bardistancia.setOnSeekBarChangeListener(new DistanceSeekListener());
		// The distance bar spans 0 to the initial radius and starts at its end; update never
		// changes this range.
		this.bardistancia.setMax(this.radio);
		this.bardistancia.setProgress(this.radio);
	}

	private void verprecios() {
		// Only positive prices count, so rows without a price for this fuel do not lower the
		// minimum.
		final String q = "SELECT max(" + this.campocombustible() + "),min(" + this.campocombustible() + ")   FROM GAS where "
				+ this.campocombustible() + ">0 ";
		final Cursor precios = this.actgas.servicio.getPreciosBD(q);
		if (precios.moveToFirst()) {
			do {
				this.maxPrice = precios.getDouble(0);
				this.minPrice = precios.getDouble(1);
			} while (precios.moveToNext());
		}
		precios.close();
		this.setmaxprice(this.maxPrice);
		this.setminprice(this.minPrice);
		// Width of the range in cents, e.g. 1.60 and 1.20 give 40 after the cast below.
		this.intervaloprecios = (this.maxPrice - this.minPrice) * 100;
		this.barraprecios.setMax((int) this.intervaloprecios);
		this.preciobuscado = this.maxPrice;
		// Starts three quarters along: width 40 gives (40/4)*3 = 30. If this changes the progress,
		// PriceSeekListener resets preciobuscado to 1.20 + 0.30 = 1.50.
		this.barraprecios.setProgress(((int) (this.intervaloprecios / 4)) * 3);
	}

	public void setpanel() {

		this.txgas.setText("");
		this.txgas.setText(this.combustible + " PRECIOS: " + this.dategas + "\n");
		this.txgas.append("  PRECIO: " + String.format("%.2f", this.preciobuscado) + "\u20AC");
		// Tank size in litres, 40 when the preference is unset; a non-numeric value makes parseInt
		// throw.
		String nlit = this.actgas.servicio.getpref("deposito");
		if (nlit == null) {
			nlit = "40";
		}
		final int litros = Integer.parseInt(nlit);
		// Saving is the tank cost at the top price minus the cost at the chosen one: 40 l at 1.60
		// and 1.50 gives 64.00 - 60.00 = 4.00.
		final double ahorro = litros * this.maxPrice - litros * this.preciobuscado;
		final String c1 = String.format("%.2f", litros * this.preciobuscado);
		final String c2 = String.format("%.2f", ahorro);
		this.txgas.append("  DEPOSITO: " + c1 + "\u20AC \n");
		this.txgas.append("  AHORRO: " + c2 + "\u20AC");
		// Integer division truncates: 2500 m shows as 2 KM, while 800 m shows in metres.
		if (this.radio  >= 1000 ) {
			this.txgas.append("  DISTANCIA: " + this.radio / 1000 + " KM \n");
		}
		else {
			this.txgas.append("  DISTANCIA: " + this.radio + " Metros");
		}
	}

	/**
	 * Maps the decoded fuel type to its GAS column; type 0, an unknown name, yields null.
	 */
	public String campocombustible() {
		String tipoc = null;

		switch (this.tipocombustible) {
		case 1:
			tipoc = "gas95";
			break;
		case 2:
			tipoc = "gas98";
			break;
		case 3:
			tipoc = "gasa";
			break;
		case 4:
			tipoc = "gasanew";
			break;

		}

		return tipoc;
	}

	class DistanceSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// The user's distance becomes the radius, which the summary and the price bar then use;
			// the range set in loadpanel also reports progress, which is not a choice.
			if (fromUser) Panelprecios.this.radio = progress;
			Panelprecios.this.actgas.preparegas(Panelprecios.this.preciobuscado, progress,1);
			Panelprecios.this.setpanel();

		}
	}

	class PriceSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onStopTrackingTouch(final SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// Turns progress in cents into euros above the minimum: progress 30 with minPrice 1.20
			// gives 1.50.
			Panelprecios.this.preciobuscado = progress;
			Panelprecios.this.preciobuscado = Panelprecios.this.preciobuscado / 100;
			Panelprecios.this.preciobuscado = Panelprecios.this.preciobuscado + Panelprecios.this.minPrice;
			Panelprecios.this.actgas.preparegas(Panelprecios.this.preciobuscado, Panelprecios.this.radio,1);

			Panelprecios.this.setpanel();
		}
	}

	public void setmaxprice(double val) {
		// %.2f follows the default locale, so the decimal separator may be a comma.
		this.maxpr.setText(String.format("%.2f", val) + " \u20AC");
	}

	public void setminprice(double val) {
		this.minpr.setText(String.format("%.2f", val) + " \u20AC");
	}

	public int decodecombustible(final String combustible) {
		int tipo = 0;
		// Names must match exactly, case included; any other string leaves type 0.
		if (combustible.contentEquals("GASOLINA 95")) {
			tipo = 1;
		}
		if (combustible.contentEquals("GASOLINA 98")) {
			tipo = 2;
		}
		if (combustible.contentEquals("GASOLEO A")) {
			tipo = 3;
		}
		if (combustible.contentEquals("GASOLEO A+")) {
			tipo = 4;
		}
		return tipo;
	}
}
