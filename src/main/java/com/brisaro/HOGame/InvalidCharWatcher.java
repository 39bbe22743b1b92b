/*
 * Filters an EditText as the user types. After each change it strips every character listed in
 * invalidChars and then characters in the emoji ranges, writing the text back only when a pass
 * removed something. The passes run in order and each rereads the field, so the second sees the
 * first one's output.
 */
package com.brisaro.HOGame;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.PatternSyntaxException;

public class InvalidCharWatcher implements TextWatcher{
	private EditText editText;
	private String invalidChars;
	private int maxLength;
	private int pendingLength = 0;
	private int cursorPosition = 0;
	
	public InvalidCharWatcher(EditText pEditText, String InvalidText, int MaxLength)
	{
		editText = pEditText;
		invalidChars = InvalidText;
		// A MaxLength below 1, such as 0 or -5, falls back to 60.
		maxLength = MaxLength < 1 ? 60: MaxLength; 
	}
	
	/**
	 * Keeps each character of str that appears nowhere in invalidChars and preserves order; with
	 * invalidChars "#%", the input "a#b%" becomes "ab".
	 */
	public String removeInvalidChars(String str) throws PatternSyntaxException { 
		StringBuffer sb = new StringBuffer();
		boolean isInvalidChar = false;
		for (int idx = 0; idx < str.length(); idx ++) {
			isInvalidChar = false;
			for (int idx2 = 0; idx2 < invalidChars.length(); idx2++) {
				if (invalidChars.charAt(idx2) == str.charAt(idx)) {
					isInvalidChar = true;
					break;
				}
			}
			if (!isInvalidChar){
				sb.append(str.charAt(idx));
			}
		}
		return sb.toString();
	}  
	
	public String removeEmoji(String str){
		String rtnString = "";
		char[] charBuf = str.toCharArray();
		for( int i = 0; i < charBuf.length; i++ )
		{
			// Characters inside these ranges or equal to these single values are dropped, because
			// this branch appends nothing.
			if(    ( charBuf[i] >= 57344 && charBuf[i] <= 63743 )
					|| ( charBuf[i] >= 9723 && charBuf[i] <= 9726 )
					|| ( charBuf[i] >= 9800 && charBuf[i] <= 9811 )
					|| ( charBuf[i] >= 9824 && charBuf[i] <= 9832 )
					|| ( charBuf[i] >= 9888 && charBuf[i] <= 9978 )
					|| ( charBuf[i] >= 9994 && charBuf[i] <= 10084 )
					|| ( charBuf[i] == 8482 )
					|| ( charBuf[i] == 9664 )
					|| ( charBuf[i] == 9786 )
					|| ( charBuf[i] == 9851 )
					|| ( charBuf[i] == 9855 )
					|| ( charBuf[i] == 9875 )
					|| ( charBuf[i] == 9757 )
					|| ( charBuf[i] == 9728 )
					|| ( charBuf[i] == 9203 )
					|| ( charBuf[i] == 25525 )
			  ) {} //Do Nothing
			else if ( charBuf[i] == 55356  ) {
				// A 55356 followed by a char from 56576 to 57343 is dropped as a pair by advancing
				// i past both; a lone 55356, or one at the end of the text, is kept.
				if ((i < charBuf.length -1) && charBuf[i + 1] >= 56576 && charBuf[i + 1] <= 57343){
					i = i + 1;
					continue;
				}
				else{
					rtnString += charBuf[i];
				}
			}
			else if ( charBuf[i] == 55357  ) {
				// Same pairing rule for 55357, but the accepted range for the second char starts
				// lower, at 56320.
				if ((i < charBuf.length -1) && charBuf[i + 1] >= 56320 && charBuf[i + 1] <= 57343){
					i = i + 1;
					continue;
				}
				else{
					rtnString += charBuf[i];
				}
			}
			else {
				rtnString += charBuf[i];
			} 
		}  
		return rtnString;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence pCharSequence, int start,
			int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence pCharSequence, int start,
			int before, int count) {
		String editable;
		String str;
		
		pendingLength = before + count;

  	     editable = editText.getText().toString();
  		 str = removeInvalidChars(editable); 
   		 if(!editable.equals(str)) {
   			editText.setText(str);
   		} 
   		   		
   		 editable = editText.getText().toString();
  		 str = removeEmoji(editable); 
   		 if(!editable.equals(str)) {
   			editText.setText(str);
   		}

   		// The cursor goes to the end of the text on every change, even when neither pass removed
   		// anything.
   		editText.setSelection(editText.length());
	   	pendingLength = editText.length();
	}

}
