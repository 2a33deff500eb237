/*
 * Holds one speed camera's data as plain getters and setters. The receiver takes it from a
 * broadcast's extras and passes it, as a Serializable extra, to the radar alert screen, which
 * shows its position and text fields.
 */
package weltarex.agt.ecorutas.alert;

import java.io.Serializable;

public class CamRadar implements Serializable{

		
	    /**
	     * The receiver checks this for null and stores it as the last radar alerted.
	     */
	    String id; //nombre id

	    String tipo;
	    
	    String speed;
	    
	    /**
	     * InfoRadar shows dirType as it is, and shows direction only as a sign: text containing
	     * "positive" gives a plus margin.
	     */
	    String dirType;
	    String direction;
	    
	    
		double lat;
	    double lon;
	    
	    
	  
	    public double getLat() {
	        return lat;
	    }

	    public void setLat(double lat) {
	        this.lat = lat;
	    }

	    public double getLon() {
	        return lon;
	    }

	    public void setLon(double lng) {
	        this.lon = lng;
	    }
	    
		public void setId(String id){
	    	this.id=id;
	    }
		
	    public String getId(){
	        return id;
	    }

		public String getTipo() {
			return tipo;
		}

		public String getSpeed() {
			return speed;
		}

		public String getDirType() {
			return dirType;
		}

		public String getDirection() {
			return direction;
		}

		public void setTipo(String tipo) {
			this.tipo = tipo;
		}

		public void setSpeed(String speed) {
			this.speed = speed;
		}

		public void setDirType(String dirType) {
			this.dirType = dirType;
		}

		public void setDirection(String direction) {
			this.direction = direction;
		}
	    
		  public String toString(){
		    	
			return "CamRadar{id='" + id + "', tipo='" + tipo +  "', speed='" + speed +   "', dirType='" + dirType + "', direction='" + direction + 
							"', lat=" +lat + ", lon=" + lon + "}";
			
		}

}
