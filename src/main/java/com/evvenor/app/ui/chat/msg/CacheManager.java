/*
 * Process-wide in-memory caches, held in static maps, of chat conversations keyed by conversation
 * id and of room users keyed by user id. A later put replaces the earlier entry under the same
 * key, except in registerConvIfNone, which keeps an existing entry.
 */
package com.evvenor.app.ui.chat.msg;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.evvenor.app.ui.chat.model.RoomUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheManager {
    private static Map<String, AVIMConversation> mCacheConvser = new HashMap<String, AVIMConversation>();
    private static Map<String, RoomUser> mCacheUser = new HashMap<String, RoomUser>();

    public static RoomUser getCacheUser(String userId){
        return mCacheUser.get(userId);
    }

    public static void cacheUser(RoomUser user){
        // A null user is replaced by an empty RoomUser, which is then stored under whatever its
        // getUserid() returns.
        if(user == null)
            user = new RoomUser();
        String userid = user.getUserid();

        mCacheUser.put(userid, user);
    }

    public static void cacheUser(List<RoomUser> users){
        if(users == null || users.isEmpty())
            return;
        for(RoomUser user : users)
            cacheUser(user);
    }

    public static AVIMConversation getConvseration(String convid){
        return mCacheConvser.get(convid);
    }

    public static void cacheConver(AVIMConversation convs){
        mCacheConvser.put(convs.getConversationId(), convs);
    }

    public static void registerConvs(List<AVIMConversation> convs){
        for(AVIMConversation conv : convs){
            CacheManager.cacheConver(conv);
        }
    }

    public static void registerConvIfNone(AVIMConversation conv){
        // Keeps the first cached instance for an id instead of overwriting it with the new object.
        if(getConvseration(conv.getConversationId()) == null){
            cacheConver(conv);
        }
    }
}
