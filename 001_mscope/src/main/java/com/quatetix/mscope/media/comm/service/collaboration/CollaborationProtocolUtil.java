/*
 * Turns a protobuf collaboration user list into client CollaborationUser objects, copying the
 * username, current collaboration, master flag and disconnecting flag from each element. One
 * method keeps the users as a list in wire order; the other keys them by username.
 */
package com.quatetix.mscope.media.comm.service.collaboration;

import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollaborationProtocolUtil {

    public static List<CollaborationUser> fromUserList(CollaborationProtos.CollaborationUserListMsg list) {
        List<CollaborationUser> _list = new ArrayList<>(list.getElementsCount());
        for (CollaborationProtos.CollaborationUserMsg user : list.getElementsList())
            _list.add(new CollaborationUser(user.getUsername(), user.getCurrentCollaboration(), user.getIsMaster(), user.getIsDisconnecting()));
        return _list;
    }

    /**
     * If two elements share a username, the later one replaces the earlier, so the map can hold
     * fewer entries than the message has elements.
     */
    public static Map<String, CollaborationUser> mapFromUserList(CollaborationProtos.CollaborationUserListMsg list) {
        HashMap<String, CollaborationUser> _list = new HashMap<>(list.getElementsCount());
        for (CollaborationProtos.CollaborationUserMsg user : list.getElementsList())
            _list.put(user.getUsername(), new CollaborationUser(user.getUsername(), user.getCurrentCollaboration(), user.getIsMaster(), user.getIsDisconnecting()));
        return _list;
    }

}
