package com.tj.influential.widget.photoview.log;

/**
 * An interface that allows you to change the way log messages are output.
 */
public interface Logger {
	
	/**
	 * Levels run verbose, debug, info, warn, error, each with an overload that takes a Throwable.
	 */
	int v( String tag, String msg );
	
	int v( String tag, String msg, Throwable tr );
	
	int d( String tag, String msg );
	
	int d( String tag, String msg, Throwable tr );
	
	int i( String tag, String msg );
	
	int i( String tag, String msg, Throwable tr );
	
   int w( String tag, String msg );
	
  int w( String tag, String msg, Throwable tr );
	
	int e( String tag, String msg );
	
	int e( String tag, String msg, Throwable tr );

}
