/*
 * An EditText preset to a single line, whose action key reaches any OnEditorActionListener as
 * IME_ACTION_SEARCH.
 */
package org.bratano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索输入框：单行，软键盘回车键为“搜索”
 */
public class SearchView extends EditText {

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
