package GuiUtilities.Util;

import com.syrobex.lib.guiutilities.text.ExcluderAcceptor;
import com.syrobex.lib.guiutilities.text.GenericDocumentFilter;

import java.util.regex.PatternSyntaxException;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * This class constructs a JTextField that is constrained to fit within a given limit on input.
 * It also allows for the restriction of characters based upon a regular expression.
 * If the characters of that regex are found in the text entered in this field the edit is rejected.
 * The constraint is applied through a DocumentFilter.
 *
 */
public class ConstrainedTextField extends JTextField {
	
	/**
	 * Edits are passed through a filter with docMax and the exclusion pattern; an invalid pattern
	 * throws PatternSyntaxException from the constructor.
	 */
	public ConstrainedTextField(String text, int columns, String excludeCharPattern, int docMax)
			throws PatternSyntaxException {
		super(text, columns);
		ExcluderAcceptor acceptor = new ExcluderAcceptor(excludeCharPattern);
		GenericDocumentFilter genDocFilter = new GenericDocumentFilter(docMax, acceptor);
		((AbstractDocument)getDocument()).setDocumentFilter(genDocFilter);
	}
	
	public ConstrainedTextField(String text, String excludeCharPattern, int docMax) 
			throws PatternSyntaxException{
		this(text, 0, excludeCharPattern, docMax);
	}
	
	public ConstrainedTextField(int columns, String excludeCharPattern, int docMax)
			throws PatternSyntaxException {
		this(null, columns, excludeCharPattern, docMax);
	}
}
