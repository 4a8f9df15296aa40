/*
 * Despite its name, this is a focus listener that checks yyyyMMdd input when the field loses
 * focus. Non-empty text outside year 1000–2999, month 00–12 or day 00–31 shows an example toast,
 * clears the field and takes focus back.
 */
package com.mirovel.unifreightenapp;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class DateTextWatcher implements View.OnFocusChangeListener {
	EditText _edit = null;
	/**
	 * Marks that focus was forced back after bad input; it is cleared when focus returns.
	 */
	Boolean _input=false;
	Context _context;
	public DateTextWatcher(EditText edit,Context context) {
		_edit = edit;
		_context=context;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus){
			if(_input){
				_input = false;
			}
		}
		else{
			String value = _edit.getText().toString();
			if(!value.equals("") && !value.matches("^([12]\\d{3})(0\\d|1[0-2])([0-2]\\d|3[01])$")){
				Toast.makeText(_context, "请输入正确的格式，如20130321", Toast.LENGTH_SHORT).show();
				_edit.setText("");
				_input = true;
				if(_input){
					final int delayMillis = 300;
					// The 300 ms delay lets the current focus change finish before focus is
					// requested again.
					new Handler().postDelayed(new Runnable() {
						public void run() {
					    	_edit.setFocusable(true);
					    	_edit.setFocusableInTouchMode(true);
					    	_edit.requestFocus();
						}
					}, delayMillis);
				}
			}
		}
	}
}
