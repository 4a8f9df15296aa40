/*
 * Forces the EditText's text to uppercase with a three-step state cycle that relies on the edits
 * made inside afterTextChanged calling it again. State 0 saves the uppercased text and the cursor
 * and clears the field. State 1 appends the saved text and restores the cursor. State 2 resets to
 * 0 for the next user edit.
 */
package com.mirovel.unifreightenapp;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CaseTextWatcher implements TextWatcher{
	
	private int _changeCase;
    private String _srString;
    int _start=0;
    EditText _edit=null;
    public CaseTextWatcher(EditText edit){
    	_edit=edit;
    }

    public void afterTextChanged(Editable s) {
    	if(_changeCase==0){
            this._srString = s.toString().toUpperCase();
            if (s.toString().equals("")) {
                this._changeCase = 0;
            } else {
                this._changeCase = 1;
            }
            // The cursor is read before clear() moves it to the start.
            _start=_edit.getSelectionStart();
            s.clear();
        } else if (_changeCase==1){
            _changeCase = 2;
            s.append(_srString);
            CharSequence text = _edit.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, _start);
            } 
        } else {
            this._changeCase = 0;

        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
