/*
 * Appends timestamped lines to the log file named by ReadConfig and keeps it near nbLigneMaxLog
 * lines. add writes only when the debug flag, taken from ReadConfig when the Log is built, is
 * true. Each write first calls delFirstLine, which counts lines with fileCountLine and removes
 * leading lines until fewer than nbLigneMaxLog remain. Trimming, counting and the one-argument
 * write are synchronized on the Log instance.
 */
package brarolor.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Log
{
    private String nomFichier;
    private final int nbLigneMaxLog = 100;
    private boolean DEBUG = ReadConfig.getDebugStatus();
    
    public Log()
    {
    	nomFichier = ReadConfig.getLogPath();
        File file = new File (nomFichier);
        try 
        {
        	// Creates the file only if it is absent, so an existing log is kept; an IOException is
        	// printed, not thrown.
        	file.createNewFile();
        } 
        catch (IOException e) 
        {
        	e.printStackTrace();
        }
    }
    
	public void add(String msg)
	{
		add(msg,false);
	}
	
	public void add(String msg, boolean err)
	{
	
		try 
		{
			if (DEBUG)
			{
				// Error messages get an "ERROR > " prefix through the two-argument ecritLigne.
				if (err) ecritLigne("ERROR",msg);
				else ecritLigne(msg);
			}
		} 
		
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	private synchronized int fileCountLine()  throws IOException
	{
		
	    LineNumberReader l = new LineNumberReader(new BufferedReader(new InputStreamReader(new FileInputStream(this.nomFichier))));
	    int count=0;
	    String str= "";
	 
	    while ((str=l.readLine())!=null)
	    {
	       // After the last readLine, getLineNumber is the line count, and an empty file gives 0.
	       count=l.getLineNumber();
	    }
	    l.close();
	    return count;

	}  
	
	// drops the oldest lines until the log is below nbLigneMaxLog lines
	public synchronized void delFirstLine() throws IOException
	{
		 int nbLigneFichier = fileCountLine();
		 if (nbLigneFichier >= nbLigneMaxLog)
		 {
			 try
			 {
		        	RandomAccessFile tools=new RandomAccessFile(new File(this.nomFichier), "rw");
		        	tools.readLine();
		        	// Skips the first line with readLine, then copies the remaining bytes to the
		        	// start of the file and cuts the length to the copied bytes.
		        	long length=tools.length()-tools.getFilePointer();
		        	byte[] nexts=new byte[(int) length];
		        	tools.readFully(nexts);
		        	tools.seek(0);
		        	tools.write(nexts);
		        	tools.setLength(nexts.length);
		        	tools.close();
		        	// The recursive call recounts, so a file of 102 lines loses three lines and
		        	// stops at 99, and the following append brings it to 100.
		        	if (nbLigneFichier>=nbLigneMaxLog) this.delFirstLine();
			 }
			 catch(Exception ex){}
		 }
		
		 
	}   
    
    public synchronized void ecritLigne(String ligne) throws IOException
    {
        delFirstLine();
    	FileWriter f = new FileWriter(this.nomFichier, true );
        BufferedWriter bf = new BufferedWriter (f);
        Calendar c = Calendar.getInstance();
        // The timestamp uses a SHORT date and a MEDIUM time in the French locale and is written
        // inside brackets before the line.
        String datelog = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.FRANCE).format(c.getTime());
        bf.write( "["+datelog+"]: "+ligne);
        bf.newLine();
        bf.close();   
        f.close();
    }    
    
    public void ecritLigne(String entete, String info) throws IOException
    {
    	ecritLigne (entete +" > "+info);
    }
}
