/*
 * Supplies file locations. An instance reads the local base folder from the configuration file and
 * derives the root folder path by appending dossier_racine. Static getters return the fixed names
 * of the management, configuration and log files and the debug flag. setLocalPath rewrites the
 * configuration file and both instance paths.
 */
package brarolor.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * Takes the root folder from the first line of DorvaTo.conf in the working directory.
 */
public class ReadConfig
{
	private String local_path;
	private String dossier_racine = "BraroLor";
	private String path_racine;
	static private String confFilePathName = "DorvaTo.conf";
	static private String gestion_path = "gestion.xml";
	static private String config_path = "configuration.xml";
	static private String log_path = "DorvaTo.log";
	static private boolean DEBUG = false;
	
	public ReadConfig()
	{
	    try 
	    {
	    	
	    	BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(confFilePathName)));
			String temp;
			// A missing file, an empty file or a read error all fall back to C:\ as local_path.
			if( (temp = br.readLine()) != null ) 
			{
			    // For example, "D:\data" gives local_path "D:\data\" and path_racine
			    // "D:\data\BraroLor".
			    local_path = temp + File.separatorChar;   
			}
			else local_path = "C:\\";
	    	
	    	br.close();
		    
		} 
	    catch (FileNotFoundException e) 
	    {
			local_path = "C:\\";
		} 
	    catch (IOException e) 
	    {
			local_path = "C:\\";
		}
	    
	    path_racine = local_path + dossier_racine;
	}
	
	public String getLocalPath()
	{
		return local_path;
	}

	public String getPathRacine()
	{
		return path_racine;
	}

	public void setLocalPath(String local_path)
	{
	    try 
	    {
	    	// Nothing is written or changed for an empty string or for a value equal to
	    	// local_path; the stored local_path ends in a separator, while the file receives the
	    	// bare path.
	    	if (this.local_path.equals(local_path)==false && (local_path.equals("")==false))
	    	{
				FileWriter fw = new FileWriter(confFilePathName);
				BufferedWriter bw = new BufferedWriter(fw);
				PrintWriter pw = new PrintWriter(bw);	
				pw.print(local_path);
				pw.close();
				
				this.local_path = local_path + File.separatorChar; 
				// Built from the argument as in the constructor; with a backslash separator,
				// "E:\x" gives "E:\x\BraroLor".
				path_racine = local_path + File.separatorChar + dossier_racine;
	    	}
		} 
	    catch (FileNotFoundException e) 
	    {
			e.printStackTrace();
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
		}

	}
	
	public static String getGestionPath() 
	{
		return gestion_path;
	}

	public static String getConfigPath() 
	{
		return config_path;
	}
	
	public static String getLogPath() 
	{
		return log_path;
	}

	public static boolean getDebugStatus()
	{
		return DEBUG;
	}
	
}
