/*
 * Plain text document that caps its total length at limit by cutting inserted text down to the
 * room left; a null string inserts nothing.
 */
package com.quatetix.mscope.commonviewer.common.view;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitedPlainDocument
    extends PlainDocument
{
    private final int limit;

    public LimitedPlainDocument(int limit)
    {
        this.limit = limit;
    }

    public LimitedPlainDocument(AbstractDocument.Content content, int limit)
    {
        super(content);
        this.limit = limit;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
        throws BadLocationException
    {
        if (str == null)
            return;

        String _str = str;
        if ((getLength() + str.length()) > limit)
        {
            // Only the part that fits is kept: with limit 10 and length 8, inserting "abcd"
            // inserts "ab".
            _str = str.substring(0, limit - getLength());
        }

        super.insertString(offset, _str, attr);
    }

}
