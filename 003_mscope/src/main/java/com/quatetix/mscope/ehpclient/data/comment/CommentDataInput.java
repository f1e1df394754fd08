package com.quatetix.mscope.ehpclient.data.comment;

/**
 * The editable fields of a comment.
 */
public class CommentDataInput {
}
