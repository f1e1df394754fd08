/*
 * Checks only an annotation's title, which must be present and between 1 and 100 characters long;
 * each failure adds a translated message to the caller's list and makes the result false.
 */
package com.quatetix.mscope.viewer.component.annotations;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.validation.Validator;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.util.List;

/**
 * An implementation of the {@link Validator} interface which checks if annotations
 * are valid or not.
 */
public class AnnotationValidator implements Validator<Annotation>
{
    @Override
    public boolean isValid(final Annotation annotation, final List<String> messages)
    {
        boolean isValid = true;

        // A null title gets the mandatory message and skips the length check, so each call adds at
        // most one message.
        if (annotation.getTitle() == null)
        {
            messages.add(TranslationUtil
                                 .getMessage("viewer.annotation.validation.mandatory"));
            isValid = false;
        }
        else if (annotation.getTitle().length() > 100 || annotation.getTitle().length() <= 0)
        {
            // The bounds 1 and 100 are passed as message arguments; an empty title (length 0) or
            // one of 101 characters fails here.
            messages.add(TranslationUtil
                                 .getMessage("viewer.annotation.validation.length",
                                             1,
                                             100));
            isValid = false;
        }

        return isValid;
    }
}
