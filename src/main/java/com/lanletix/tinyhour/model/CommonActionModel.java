/*
 * Maps visibility codes to display labels and flags, and joins user nicknames or group names into
 * comma-separated text. One instance is built eagerly and shared through getInstance. The class
 * keeps no mutable state, so each method gives the same output for the same input.
 */
package com.lanletix.tinyhour.model;

import com.lanletix.tinyhour.model.entity.FeedEntity;
import com.lanletix.tinyhour.model.entity.GroupEntity;
import com.lanletix.tinyhour.model.entity.UserEntity;

import java.util.List;

public class CommonActionModel {

    /**
     * Created when the class loads; the private constructor means callers reach it only through
     * getInstance.
     */
    private static CommonActionModel sInstance = new CommonActionModel();

    /**
     * Visibility codes run from 1 to 4. Only ALL, PRIVATE and GROUP have a label string.
     */
    public static final int PUBLIC_TO_ALL = 1;
    public static final String PUBLIC_TO_ALL_STRING = "所有好友可见";
    public static final int PUBLIC_TO_PRIVATE = 2;
    public static final String PUBLIC_TO_PRIVATE_STRING = "仅自己可见";
    public static final int PUBLIC_TO_MEMBER = 3;
    public static final int PUBLIC_TO_GROUP = 4;
    public static final String PUBLIC_TO_GROUP_STRING = "仅群组可见";


    private CommonActionModel() {
    }

    public static CommonActionModel getInstance() {
        return sInstance;
    }

    /**
     * Returns the label for a visibility code. PUBLIC_TO_MEMBER and any value outside 1 to 4
     * return an empty string; for example, 4 gives PUBLIC_TO_GROUP_STRING and 9 gives an empty
     * string.
     */
    public String changeTypeIntToString(int type) {
        String strRet = "";
        switch (type) {
            case PUBLIC_TO_ALL:
                strRet = PUBLIC_TO_ALL_STRING;
                break;
            case PUBLIC_TO_PRIVATE:
                strRet = PUBLIC_TO_PRIVATE_STRING;
                break;
            case PUBLIC_TO_MEMBER:
                break;
            case PUBLIC_TO_GROUP:
                strRet = PUBLIC_TO_GROUP_STRING;
                break;
            default:
                break;
        }
        return strRet;

    }

    /**
     * True only for PUBLIC_TO_MEMBER (3); every other code, including unknown ones, gives false.
     */
    public boolean isMemberOpenState(int type) {
        boolean bRet = false;
        switch (type) {
            case PUBLIC_TO_ALL:
                bRet = false;
                break;
            case PUBLIC_TO_PRIVATE:
                bRet = false;
                break;
            case PUBLIC_TO_MEMBER:
                bRet = true;
                break;
            case PUBLIC_TO_GROUP:
                bRet = false;
                break;
            default:
                break;
        }
        return bRet;

    }

    /**
     * The feedEntity argument is not read. This form has no PUBLIC_TO_GROUP case, so 4 falls to
     * default and yields an empty string.
     */
    public String changeTypeIntToString(int type, FeedEntity feedEntity) {
        String strRet = "";
        switch (type) {
            case PUBLIC_TO_ALL:
                strRet = PUBLIC_TO_ALL_STRING;
                break;
            case PUBLIC_TO_PRIVATE:
                strRet = PUBLIC_TO_PRIVATE_STRING;
                break;
            case PUBLIC_TO_MEMBER:
                break;
            default:
                break;
        }
        return strRet;

    }

    /**
     * Joins nicknames in list order, so users A and B give "A,B". An empty list gives an empty
     * string, and StringBuilder appends a null nickname as the text null.
     */
    public String splitMemberToString(List<UserEntity> userEntities) {
        StringBuilder stringBuilder = new StringBuilder();
        for (UserEntity user : userEntities) {
            stringBuilder.append(user.getNickName());
            stringBuilder.append(",");
        }
        // drop the trailing comma
        if (stringBuilder.length() > 0) {
            // Reached only when something was appended; on an empty list, deleteCharAt(-1) would
            // throw.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * Uses the same joining rule as splitMemberToString, with each group's name.
     */
    public String splitGroupToString(List<GroupEntity> groupEntities) {
        StringBuilder stringBuilder = new StringBuilder();
        for (GroupEntity group : groupEntities) {
            stringBuilder.append(group.getName());
            stringBuilder.append(",");
        }
        // drop the trailing comma
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
}
