/*
 * Initial comm line that joins an existing session by cloning one of its channels. Its single
 * opening request carries cnew, the target path without leading slashes and the template channel's
 * cid, over the given connection. When the response switches the line, a new channel line is
 * created within the same session. A stateless line instead reuses the template channel after this
 * line's user is added to it, provided the targets are equal.
 */
package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;

import org.apache.log4j.Logger;

/**
 * The initial comm line, based on an existing channel line of a session.
 */
public final class CommLineClonedInitial extends AbstractCommLineInitial {

    private static final Logger LOGGER = Logger.getLogger(CommLineClonedInitial.class);
    private final CommLineFactory commLineFactory;
    private final JPIPSession session;
    private final CommLineChannel templateChannel;

    CommLineClonedInitial(CommLineFactory commLineFactory, JPIPCommLineUser commLineUser, JPIPNetworkTarget target,
                          NetworkConnection connection, CommLineChannel templateChannel, JPIPSession session) {
        super(commLineUser, target);
        LOGGER.debug("Creating new initial comm line, based on " + session.getAParentChannel());
        this.commLineFactory = commLineFactory;
        this.session = session;
        this.templateChannel = templateChannel;
        // The connection is attached only after the fields are set.
        setNetworkConnection(connection);
    }

    @Override
    void setupQueryParameters(JpipRequestedImagePosition request) {
        super.setupQueryParameters(request);
        //strip leading slashes
        String strippedTarget = getRequestedTarget().getPath();
        // Every leading slash is removed, so a path of "//img" gives "img".
        while (strippedTarget.startsWith("/")) {
            strippedTarget = strippedTarget.substring(1);
        }
        queryParameters.put("target", strippedTarget);
        // Uses the template channel's cid so the server can tie the new channel to that session.
        queryParameters.put("cid", templateChannel.getChannelID());
    }

    @Override
    public AbstractCommLine getNewChannelCommLine(JPIPNetworkTarget target, String channelID) {
        // The new channel shares this line's connection and joins the existing session instead of
        // creating one.
        return new CommLineChannel(commLineFactory, commLineUser, target, getNetworkConnection(), channelID, session);
    }

    @Override
    public AbstractCommLine getNewStatelessCommLine(JPIPNetworkTarget target) {
        // Targets are compared with equals; on a mismatch a RuntimeException is thrown and no line
        // is returned.
        if (!target.equals(templateChannel.getRequestedTarget())) {
            throw new RuntimeException("Targets do not match");
        }

        //adds this user to the template channel
        templateChannel.addCommLineUser(commLineUser);
        return templateChannel;
    }

    @Override
    public String toString() {
        return super.toString() + " (ClonedInitialCommLine)";
    }
}
