package com.garvaren.app.ui.search;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter to prevent digits and other non-letters and non-asterisks from entering a search EditText field.
 */
public class TileInputFilter
    implements 
        InputFilter
{
    /**
     * Rejects the whole inserted chunk if any character is neither a letter nor '*'. For example,
     * pasting "ab1" inserts nothing.
     */
    @Override    
    public CharSequence filter(
        CharSequence source,
        int start,
        int end,
        Spanned dest,
        int dstart,
        int dend)
    {    
      for (int i = start; i < end; i++) 
      {    
        Character currentChar = source.charAt(i);

        // isLetter also accepts letters outside ASCII.
        if (!Character.isLetter(currentChar) && (!currentChar.toString().equals("*")))
        {    
            // Return the empty string to remove / not allow user to type any non-letter characters.
            return "";
        }
      }

      // Return null so the resulting EditText becomes what the user just submitted.
      return null;

    }

}
