/*
 * Tells whether a string parses under a SimpleDateFormat pattern, and returns false for null
 * input.
 */
package com.elriro.way;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class JudgeDate {
	  @SuppressLint("SimpleDateFormat")
	  public static boolean isDate(String str_input, String rDateFormat)  
	 {     
	  if (!isNull(str_input))  
	  {     
	   SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);    
	   try  
	   {     
	    // parse reads only a leading match, so text in yyyy-MM-dd form still passes under pattern
	    // yyyy-MM.
	    formatter.format(formatter.parse(str_input));  
	    return true;    
	   }     
	   catch (Exception e)  
	   { 
		 return false; 
	   }     
	  }     
	  return false;    
	 }     

	 public static boolean isNull(String str)  
	 {     
	   return str == null;    
	 } 
	
}
