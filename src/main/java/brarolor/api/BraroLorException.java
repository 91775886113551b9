/*
 * Carries an error message, an optional cause and an optional integer status code raised by the
 * BraroLor API classes; getStatusCode reads the code back.
 */
package brarolor.api;

public class BraroLorException
    extends Exception
{


	/**
	 * Stays -1 when the exception is built by a constructor that takes no status code.
	 */
	private int statusCode = -1;
	private static final long serialVersionUID = -2623309261327598087L;
	

	
    public BraroLorException(String msg)
    {
        super(msg);
    }


	public BraroLorException(String msg, int statusCode)
	    {
	        super(msg);
	        this.statusCode = statusCode;
	    }

    public BraroLorException(String message, Exception cause)
    {
        super(message, cause);
    }


	public BraroLorException(String message, Exception cause, int statusCode)
	    {
	        super(message, cause);
	        this.statusCode = statusCode;
	    }

	public int getStatusCode() { return this.statusCode; }

}
