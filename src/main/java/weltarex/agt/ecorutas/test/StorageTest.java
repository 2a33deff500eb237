/*
 * Checks that the app can write private internal storage and read it back, and deletes a file tree
 * recursively, logging each step through the EcorutasApp passed to the constructor. testinternal
 * writes a fixed line to prueba_int.txt, reads its first line back, and returns true only when the
 * two match exactly.
 */
package weltarex.agt.ecorutas.test;

import android.content.Context;

import weltarex.agt.ecorutas.EcorutasApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageTest {

	private String pathfile;
	/**
	 * Supplies both the file streams and the logging, so it must be non-null before either method
	 * runs.
	 */
	EcorutasApp  myapp;
	File mypath;
	
	public StorageTest(EcorutasApp app){
		
		myapp=app;
	}
	
	
	public boolean testinternal(){
	
		boolean r=false;
		myapp.tolog("init sesion");
		 // Stays null if the read fails, which makes the method return false.
		 String texto = null;
		try
		{
		// MODE_PRIVATE replaces any earlier content of the file, so old content cannot pass the
		// check.
		OutputStreamWriter fout=  new OutputStreamWriter(
		myapp.openFileOutput("prueba_int.txt", Context.MODE_PRIVATE));fout.write("Texto de prueba.");

		fout.close();
		myapp.tolog("memoria interna escrita");
		}
		catch (Exception ex)
		{
			myapp.tolog("Error al escribir fichero a memoria interna"+ex.getLocalizedMessage());
		}
		
		try
		{
		BufferedReader fin = new BufferedReader(new InputStreamReader(
		myapp.openFileInput("prueba_int.txt")));

		// readLine drops any line terminator, and none was written, so the text compares equal to
		// the written string.
		texto = fin.readLine();
		
		myapp.tolog("Ficheros interno ok"+texto);
		fin.close();
		}
		catch (Exception ex)
		{
			myapp.tolog("Error al escribir fichero a memoria interna"+ex.getLocalizedMessage());
		}

		if (texto!=null){
			if (texto.contentEquals("Texto de prueba.")){
				r=true;
			}
		}
		return r;
	}
	
	
	
	
	
	
	
	
	
		// Deletes dir together with all files and subdirectories under it.
	    // Returns true if all deletions were successful.
	    // If a deletion fails, the method stops attempting to delete and returns false.
	    public boolean deleteDir(File dir) {
	        boolean r=false;
	    	 // Null input, or a path that is neither a directory nor a file (for example one that
	    	 // does not exist), returns false.
	    	 if(dir!=null ){
	        	 if(dir.isDirectory()) {
	        		 String[] children = dir.list();
	   		        for (int i=0; i<children.length; i++) {
	   		        	myapp.tolog(" file "+i+" "+children[i]);
	   		            boolean success = deleteDir(new File(dir, children[i]));
	   		            myapp.tolog(" file "+i+" "+children[i]+"borrado"+success);
	   		            if (!success) {
	   		                return false;
	   		            }
	   		        }
	   		    // The directory is now empty so delete it
	   		        r=dir.delete();
	        	}else if (dir.isFile())
	        	{
	        		r=dir.delete();
	        	}
	        }

	        
	        return r;

	    }
	
	
	
	
}
