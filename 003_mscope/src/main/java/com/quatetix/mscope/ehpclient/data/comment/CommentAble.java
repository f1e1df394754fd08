/*
 * Contract for types that can return their comments as a list of CommentData.
 */
package com.quatetix.mscope.ehpclient.data.comment;

import java.util.List;

public interface CommentAble {
    List<CommentData> getComments();
}
