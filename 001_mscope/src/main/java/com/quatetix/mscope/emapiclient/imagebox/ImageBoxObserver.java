/*
 * Observer type for image boxes; it adds nothing to NoParameterObserver<ImageBox>.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.observer.NoParameterObserver;

public interface ImageBoxObserver extends NoParameterObserver<ImageBox> {

}
