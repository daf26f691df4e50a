/*
 * An EditText that listens to its own text changes and passes each callback on to a single
 * NXPTextWatcher, adding itself as the view argument so one watcher can serve several fields. Each
 * callback reads the watcher field when it fires, so the watcher can be set or replaced at any
 * time.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NXPEditText extends EditText implements TextWatcher{
    /**
     * Has the same three callbacks as TextWatcher, each with the source view added in front.
     */
    public interface NXPTextWatcher {
        public void afterTextChanged(View v, Editable s);
        public void beforeTextChanged(View v, CharSequence s, int start, int count, int after);
        public void onTextChanged(View v, CharSequence s, int start, int before, int count);
    }
    public NXPEditText(Context context) {
        super(context);
    }

    public NXPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NXPEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void afterTextChanged(Editable s) {
       if(textWatcher != null){
           textWatcher.afterTextChanged(this, s);
       }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if(textWatcher != null){
            textWatcher.beforeTextChanged(this, s, start, count, after);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Forwarding starts only here. onFinishInflate is called after XML inflation, so an
        // instance built in code with a constructor never registers itself as a watcher.
        addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(textWatcher != null){
            textWatcher.onTextChanged(this, s, start, before, count);
        }

    }
    private NXPTextWatcher textWatcher;

    public void setTextWatcher(NXPTextWatcher textWatcher){
        this.textWatcher = textWatcher;
    }
}
