/*
 * Decides roles from PermData flags, where a flag counts only when it equals 1, and from the group
 * author's id compared with the logged-in uid. isCanKick ranks both users with getLevel and allows
 * a kick only when the caller strictly outranks the target.
 */
package com.baidu.tieba.local.lib;

import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.model.AccountModel;

/**
 * 权限判断：超级管理员、吧主（管理员）、群主、群管理员
 */
public class PermissionHelper {

    public static boolean isSuperOrAdmin(PermData perm) {
        // Either super admin or admin is enough; a null perm is false.
        return perm != null && (isOne(perm.getIs_super_admin()) || isOne(perm.getIs_admin()));
    }

    public static boolean isGroupAppointedAdmin(PermData perm) {
        return perm != null && isOne(perm.getIs_group_admin());
    }

    /**
     * 当前用户是不是群主（群主是群的管理员）
     */
    public static boolean isGroupAdmin(GroupData group) {
        // A logged-out user is never the group owner.
        if (group == null || group.getAuthor() == null || group.getAuthor().getId() == null
                || !AccountModel.getInstance().isLogin()) {
            return false;
        }
        return group.getAuthor().getId().equals(AccountModel.getInstance().getUid());
    }

    /**
     * 只能踢比自己级别低的人：超级管理员 > 吧主 > 群主 > 群管理员 > 普通成员，普通成员不能踢人；
     * 群主谁也踢不了（群主也不能退群，只能解散）
     */
    public static boolean isCanKick(UserData self, UserData target, UserData groupAuthor) {
        // Kicking oneself or the group owner is always refused, even by a super admin, and a null
        // self id is refused as well.
        if (self == null || target == null || self.getId() == null || self.getId().equals(target.getId())
                || (groupAuthor != null && target.getId() != null && target.getId().equals(groupAuthor.getId()))) {
            return false;
        }
        int selfLevel = getLevel(self, groupAuthor);
        // selfLevel above 0 keeps plain members from kicking anyone. E.g. an appointed admin (1)
        // may kick a plain member (0), but not another appointed admin (1 vs 1).
        return selfLevel > 0 && selfLevel > getLevel(target, groupAuthor);
    }

    /**
     * Checks roles from highest to lowest and returns the first match, so a user with several
     * flags gets the top rank: 4 super admin, 3 admin, 2 group owner, 1 appointed group admin, 0
     * otherwise.
     */
    private static int getLevel(UserData user, UserData groupAuthor) {
        PermData perm = user.getPermission();
        if (perm != null && isOne(perm.getIs_super_admin())) {
            return 4;
        }
        if (perm != null && isOne(perm.getIs_admin())) {
            return 3;
        }
        if (groupAuthor != null && user.getId() != null && user.getId().equals(groupAuthor.getId())) {
            return 2;
        }
        if (isGroupAppointedAdmin(perm)) {
            return 1;
        }
        return 0;
    }

    private static boolean isOne(Long value) {
        return value != null && value.longValue() == 1L;
    }
}
